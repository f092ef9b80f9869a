package vn.gov.ngsp.LyLichTuPhap.Models;

/**
 * Stand-in for NGSP's client model: an OAuth2 access token as the token endpoint gives it.
 */
public class MToken {
	private String accessToken;
	private String tokenType;
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
