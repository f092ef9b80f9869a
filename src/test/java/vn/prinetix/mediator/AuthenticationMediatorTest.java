/*
 * Checks AuthenticationMediator against the token row that StoreTest seeds. PM01 with secret01 in
 * the jsonAuth property passes and leaves ERROR_CODE unset.
 */
package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseException;
import org.junit.Test;

import vn.prinetix.StoreTest;
import vn.prinetix.TestSupport;

public class AuthenticationMediatorTest extends StoreTest {

	@Test
	public void knownAppIdWithItsSecretPassesOthersGiveCode1() throws Exception {
		MessageContext known = TestSupport.emptyContext();
		known.setProperty("jsonAuth", "{\"appId\":\"PM01\",\"secretKey\":\"secret01\"}");
		new AuthenticationMediator().mediate(known);
		assertNull(known.getProperty("ERROR_CODE"));

		// An unknown appId and a known appId with the wrong secret both throw, and both set
		// ERROR_CODE to "1". Each attempt uses a fresh mediator and context.
		for (String refused : new String[] { "{\"appId\":\"PM99\",\"secretKey\":\"secret01\"}", "{\"appId\":\"PM01\",\"secretKey\":\"wrong\"}" }) {
			MessageContext context = TestSupport.emptyContext();
			context.setProperty("jsonAuth", refused);
			try {
				new AuthenticationMediator().mediate(context);
				fail(refused + " passed");
			} catch (SynapseException e) {
				assertEquals("1", context.getProperty("ERROR_CODE"));
			}
		}
	}
}
