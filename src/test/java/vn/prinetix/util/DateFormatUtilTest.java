/*
 * Formats four different dates in parallel, one task per date, each calling DateFormatUtil.format
 * 20000 times. A task returns the first string that differs from its expected date, so any
 * interference between threads shows up as a wrong value in the assertion.
 */
package vn.prinetix.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class DateFormatUtilTest {

	/** Request threads format event times at once, as GetReceivedEdocMediator and EdocFinder do. */
	@Test
	public void formatFromSeveralThreads() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<>();
		for (int day = 1; day <= 4; day++) {
			// For example, day 3 gives "2020-03-13", which must come back in yyyy-MM-dd form.
			final String expected = "2020-0" + day + "-1" + day;
			final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(expected);
			results.add(threads.submit(new Callable<String>() {
				@Override
				public String call() {
					for (int i = 0; i < 20000; i++) {
						String formatted = DateFormatUtil.format(date);
						if (!expected.equals(formatted)) {
							return formatted;
						}
					}
					return expected;
				}
			}));
		}
		for (int day = 1; day <= 4; day++) {
			// get waits for each task; a returned mismatch appears directly in the assertion
			// message.
			assertEquals("2020-0" + day + "-1" + day, results.get(day - 1).get());
		}
		threads.shutdown();
	}
}
