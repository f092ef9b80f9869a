package org.wso2.carbon.tomcat.jndi;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Stand-in for WSO2 Carbon's JNDI context factory. lookup(name) gives a MariaDB DataSource for the
 * JDBC URL in the system property of that name (e.g. -Djndi/wso2_danhmuc=jdbc:mariadb://...),
 * by default the database named after the last part of the name, as root, on localhost:3306.
 */
public class CarbonJavaURLContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		return new InitialContext(true) {
			@Override
			public Object lookup(String name) throws NamingException {
				String database = name.substring(name.lastIndexOf('/') + 1);
				String url = System.getProperty(name, "jdbc:mariadb://localhost:3306/" + database + "?user=root");
				try {
					return new MariaDbDataSource(url);
				} catch (SQLException e) {
					NamingException failure = new NamingException("Cannot bind " + name + " to " + url);
					failure.setRootCause(e);
					throw failure;
				}
			}
		};
	}
}
