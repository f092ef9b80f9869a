/*
 * Checks MySQLDataSource against the catalogue that StoreTest provides: the unit lookups, the
 * isAuth credential check, and that lookups close the connections they open. The connection test
 * compares the server's PROCESSLIST ids before and after a round of lookups. It reads both
 * snapshots through one watcher connection, which appears in both and so cancels out.
 */
package vn.prinetix.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import vn.prinetix.StoreTest;
import vn.prinetix.TestSupport;

public class MySQLDataSourceTest extends StoreTest {

	@Test
	public void catalogueLookups() throws Exception {
		List<DonVi> units = MySQLDataSource.getInstance().findDonViByMaPhanMem("PM01");
		assertEquals(1, units.size());
		DonVi unit = units.get(0);
		assertEquals(TestSupport.UNIT_2, unit.getMaDonVi());
		assertEquals(2, unit.getCap());
		assertEquals(TestSupport.SENDER, unit.getMaDonViCapTren());
		assertEquals(null, unit.getFax());

		// "unknown" matches no unit and adds nothing. Sorting to natural order keeps the check
		// independent of query order, and one code comes back for each known unit.
		List<String> software = MySQLDataSource.getInstance()
				.findMaPhanMemByMaDonVi(Arrays.asList(TestSupport.UNIT_2, TestSupport.UNIT_3, "unknown"));
		software.sort(null);
		assertEquals(Arrays.asList("PM01", "PM02"), software);
	}

	@Test
	public void lookupsCloseTheirConnections() throws Exception {
		try (Connection watcher = MySQLDataSource.getInstance().getDataSourceToken().getConnection();
				Statement statement = watcher.createStatement()) {
			Set<Long> before = connectionIds(statement);
			MySQLDataSource.getInstance().findDonViByMaPhanMem("PM01");
			MySQLDataSource.getInstance().findMaPhanMemByMaDonVi(Arrays.asList(TestSupport.UNIT_2));
			MySQLDataSource.getInstance().isAuth("PM01", "secret01");
			MySQLDataSource.getInstance().isExistUserName("PM01");
			// the server ends a connection's thread shortly after the client closes it
			Set<Long> opened = connectionIds(statement);
			// Polls up to 100 times, 20 ms apart (about 2 seconds), until no id outside the first
			// snapshot remains. Any id still left afterwards belongs to a connection the lookups
			// did not close.
			for (int i = 0; i < 100 && !before.containsAll(opened); i++) {
				Thread.sleep(20);
				opened = connectionIds(statement);
			}
			opened.removeAll(before);
			assertEquals(Collections.emptySet(), opened);
		}
	}

	private static Set<Long> connectionIds(Statement statement) throws Exception {
		Set<Long> ids = new HashSet<>();
		// PROCESSLIST has one row per open server connection, so the set of IDs identifies the
		// connections.
		try (ResultSet rows = statement.executeQuery("SELECT ID FROM information_schema.PROCESSLIST")) {
			while (rows.next()) {
				ids.add(rows.getLong(1));
			}
		}
		return ids;
	}

	@Test
	public void isAuth() {
		assertTrue(MySQLDataSource.getInstance().isAuth("PM01", "secret01"));
		assertFalse(MySQLDataSource.getInstance().isAuth("PM01", "wrong"));
		// A correct secret paired with another application's code must also be refused.
		assertFalse(MySQLDataSource.getInstance().isAuth("PM02", "secret01"));
	}
}
