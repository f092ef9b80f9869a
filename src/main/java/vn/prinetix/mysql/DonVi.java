/*
 * Holds one DonVi record in nine fields that only the constructor assigns and that each have a
 * plain getter; the class has no setters and no logic. Field order in the constructor matches the
 * column order that TestSupport inserts into the DonVi table.
 */
package vn.prinetix.mysql;

/**
 * One unit (DonVi row) of the catalogue, as findDonViByMaPhanMem reads it.
 */
public class DonVi {
	String maDonVi;
	String tenDonVi;
	int cap;
	String diaChi;
	String email;
	String dienThoai;
	String fax;
	String website;
	/**
	 * Refers to another record by its maDonVi; the test seed stores NULL here for its first row
	 * and SENDER's code for the other two.
	 */
	String maDonViCapTren;

	public DonVi(String maDonVi, String tenDonVi, int cap, String diaChi, String email, String dienThoai,
			String fax, String website, String maDonViCapTren) {
		super();
		this.maDonVi = maDonVi;
		this.tenDonVi = tenDonVi;
		this.cap = cap;
		this.diaChi = diaChi;
		this.email = email;
		this.dienThoai = dienThoai;
		this.fax = fax;
		this.website = website;
		this.maDonViCapTren = maDonViCapTren;
	}

	public String getMaDonVi() {
		return maDonVi;
	}

	public String getTenDonVi() {
		return tenDonVi;
	}

	public int getCap() {
		return cap;
	}

	public String getDiaChi() {
		return diaChi;
	}

	public String getEmail() {
		return email;
	}

	public String getDienThoai() {
		return dienThoai;
	}

	public String getFax() {
		return fax;
	}

	public String getWebsite() {
		return website;
	}

	public String getMaDonViCapTren() {
		return maDonViCapTren;
	}
}
