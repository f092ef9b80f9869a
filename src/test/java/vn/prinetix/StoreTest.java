package vn.prinetix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests that use the stores: seeds them before each test and gives a fresh FilePath.
 */
public abstract class StoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected String filePath;

	@Before
	public void seed() throws Exception {
		TestSupport.stores();
		filePath = folder.getRoot().getAbsolutePath() + "/";
	}
}
