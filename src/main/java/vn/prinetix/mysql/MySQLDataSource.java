/*
 * Gives the rest of the program two JNDI-bound JDBC data sources, one for the DanhMuc lookups and
 * one for the Token checks, behind one lazily created shared instance. The constructor looks both
 * up once. Each query method then borrows a connection from the matching source through
 * getInstance(), binds its parameters to a prepared statement and maps the rows. The two lookup
 * methods pass SQLException on to the caller, while isAuth and isExistUserName print any failure
 * and answer false.
 */
package vn.prinetix.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class MySQLDataSource {
	
	/**
	 * Public and mutable; getInstance() creates it on the first call and returns the same object
	 * on later calls.
	 */
	public static MySQLDataSource mySQLDataSource;
	
	private DataSource dataSourceDanhMuc;
	private DataSource dataSourceToken;
	
	/**
	 * A failed lookup is only printed, so the instance is still created and any field left null
	 * makes later getConnection calls throw NullPointerException.
	 */
	private MySQLDataSource() {
		try {
			// The initial-context factory is named explicitly, so both jndi/ names below resolve
			// through that factory's context.
			Hashtable environment = new Hashtable();
			environment.put(Context.INITIAL_CONTEXT_FACTORY,
	                "org.wso2.carbon.tomcat.jndi.CarbonJavaURLContextFactory");
			Context initContext = new InitialContext(environment);
			dataSourceDanhMuc = (DataSource) initContext.lookup("jndi/wso2_danhmuc");
			dataSourceToken = (DataSource) initContext.lookup("jndi/wso2_token");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static MySQLDataSource getInstance() {
		if(mySQLDataSource == null) {
			mySQLDataSource = new MySQLDataSource();
		}
		return mySQLDataSource;
	}
	
	/**
	 * Builds one placeholder per code and binds the codes in list order, so values never enter the
	 * SQL text; e.g. three codes give "IN (?, ?, ?)" with parameters 1 to 3. DISTINCT folds
	 * repeated maPhanMem values into one entry.
	 */
	public List<String> findMaPhanMemByMaDonVi(List<String> maDonVies) throws SQLException {
		List<String> result = new ArrayList<String>();
		String input = "";
		for (String maDonVi : maDonVies) {
			if (!input.isEmpty()) {
				input += ", ";
			}
			input += "?";
		}
		
		String query = "SELECT DISTINCT(p.maPhanMem) FROM PhanMem_has_DonVi as pd "
				+ "JOIN PhanMem as p ON p.id = pd.idPhanMem "
				+ "JOIN DonVi as d ON d.id = pd.idDonVi "
				+ "WHERE d.maDonVi IN (" + input + ")";
		// closing the statement closes its result set too
		try (Connection connection = MySQLDataSource.getInstance().getDataSourceDanhMuc().getConnection();
				PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < maDonVies.size(); i++) {
				statement.setString(i + 1, maDonVies.get(i));
			}
			ResultSet rSet = statement.executeQuery();
			while (rSet.next()) {
				result.add(rSet.getString("maPhanMem"));
			}
		}
		return result;
	}
	
	/**
	 * Returns every DonVi row linked to a PhanMem whose maPhanMem matches appId under LIKE, so %
	 * or _ in appId act as wildcards; no match gives an empty list.
	 */
	public List<DonVi> findDonViByMaPhanMem(String appId) throws SQLException {
		List<DonVi>result = new ArrayList<>();
		String query = "SELECT d.maDonVi, d.tenDonVi, d.cap, d.diaChi, d.email, d.dienThoai, d.fax, d.website, d.maDonViCapTren "
				+ "FROM PhanMem_has_DonVi as pd "
				+ "JOIN PhanMem as p ON p.id = pd.idPhanMem "
				+ "JOIN DonVi as d ON d.id = pd.idDonVi "
				+ "WHERE p.maPhanMem LIKE ?";
		try (Connection connection = MySQLDataSource.getInstance().getDataSourceDanhMuc().getConnection();
				PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, appId);
			ResultSet rSet = statement.executeQuery();
			while (rSet.next()) {
				DonVi donVi = new DonVi(rSet.getString("maDonVi"), rSet.getString("tenDonVi"), rSet.getInt("cap"), rSet.getString("diaChi"), rSet.getString("email"), rSet.getString("dienThoai"), rSet.getString("fax"), rSet.getString("website"), rSet.getString("maDonViCapTren"));
				result.add(donVi);
			}
		}
		return result;
	}
	
	/**
	 * True when at least one Token row has this username and token pair; a connection or query
	 * failure is printed and gives false, the same answer as no match.
	 */
	public boolean isAuth(String appId, String secretKey) {
		String query = "SELECT * FROM Token WHERE username = ? and token = ?";
		try (Connection connection = MySQLDataSource.getInstance().getDataSourceToken().getConnection();
				PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, appId);
			statement.setString(2, secretKey);
			ResultSet rSet = statement.executeQuery();
			if (rSet.next()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same flow as isAuth, but it matches on username alone.
	 */
	public boolean isExistUserName(String appId) {
		String query = "SELECT * FROM Token WHERE username = ? ";
		try (Connection connection = MySQLDataSource.getInstance().getDataSourceToken().getConnection();
				PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, appId);
			ResultSet rSet = statement.executeQuery();
			if (rSet.next()) {
				return true;
			}
			return false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public DataSource getDataSourceDanhMuc() {
		return dataSourceDanhMuc;
	}

	public DataSource getDataSourceToken() {
		return dataSourceToken;
	}
}
