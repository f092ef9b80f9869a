package vn.prinetix.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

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

		List<String> software = MySQLDataSource.getInstance()
				.findMaPhanMemByMaDonVi(Arrays.asList(TestSupport.UNIT_2, TestSupport.UNIT_3, "unknown"));
		software.sort(null);
		assertEquals(Arrays.asList("PM01", "PM02"), software);
	}

	@Test
	public void isAuth() {
		assertTrue(MySQLDataSource.getInstance().isAuth("PM01", "secret01"));
		assertFalse(MySQLDataSource.getInstance().isAuth("PM01", "wrong"));
		assertFalse(MySQLDataSource.getInstance().isAuth("PM02", "secret01"));
	}
}
