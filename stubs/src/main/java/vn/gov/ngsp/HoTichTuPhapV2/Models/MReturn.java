package vn.gov.ngsp.HoTichTuPhapV2.Models;

/**
 * Stand-in for NGSP's client model: the result of a civil-status registration, written to JSON by
 * Gson from these fields.
 */
public class MReturn {
	private int status;
	private String value;
	private String statusDescription;
	private String errorCode;
	private String errorDescription;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
