/*
 * Fixed English error texts, one per numbered constant. They cover missing header and body parts,
 * empty record fields, and type, format or value-range failures of named fields. Most field names
 * match the Tag constants. Two further constants, CUSTOM_ERROR_MESSAGE and ERROR_CODE, sit apart
 * from the numbered set.
 */
package vn.prinetix.constant;

/*
 * Fault.class chua danh sach cac ma loi
 */

public class Fault {
	/**
	 * ERROR_100 to ERROR_107 cover the envelope: the header with its OrganId, FieldCode and
	 * ProcessCode, then the body, BusinessData and ThongTinHoSo. The numbering skips 104.
	 */
	public static final String ERROR_100 = "MessageHeader must not be null";
	public static final String ERROR_101 = "OrganId must not be empty";
	public static final String ERROR_102 = "FieldCode must not be empty";
	public static final String ERROR_103 = "ProcessCode must not be empty";
	public static final String ERROR_105 = "MessageBody must not be null";
	public static final String ERROR_106 = "BusinessData must not be null";
	public static final String ERROR_107 = "ThongTinHoSo must not be null";
	/**
	 * ERROR_108 to ERROR_118 each report one empty field, named exactly as the matching Tag
	 * constant.
	 */
	public static final String ERROR_108 = "MaBNHS must not be empty";
	public static final String ERROR_109 = "TenToChuc must not be empty";
	public static final String ERROR_110 = "TenNguoiNop must not be empty";
	public static final String ERROR_111 = "DiaChiNguoiNop must not be empty";
	public static final String ERROR_112 = "SoCMND must not be empty";
	public static final String ERROR_113 = "DienThoai must not be empty";
	public static final String ERROR_114 = "TenDVCong must not be empty";
	public static final String ERROR_115 = "NgayNhanHS must not be empty";
	public static final String ERROR_116 = "NgayHenTraHS must not be empty";
	public static final String ERROR_117 = "TinhTrangHS must not be empty";
	public static final String ERROR_118 = "TrangThaiXuLy must not be empty";
	/**
	 * ERROR_119 to ERROR_122 require non-empty values for the four tags that Tag lists right after
	 * Reference.
	 */
	public static final String ERROR_119 = "Description must not be empty";
	public static final String ERROR_120 = "Name must not be empty";
	public static final String ERROR_121 = "ContentType must not be empty";
	public static final String ERROR_122 = "Value must not be empty";
	/**
	 * ERROR_123 to ERROR_125 are type and format checks. The date messages give the yyyy-MM-dd
	 * pattern the text must follow.
	 */
	public static final String ERROR_123 = "TrangThaiXuLy must be type Integer";
	public static final String ERROR_124 = "NgayNhanHS must be date format yyyy-MM-dd";
	public static final String ERROR_125 = "NgayHenTraHS must be date format yyyy-MM-dd";
	public static final String ERROR_126 = "CVXuLy must not be empty";
	public static final String ERROR_127 = "PhongBanXuLy must not be empty";
	/**
	 * Expects the field's text to parse as JSON.
	 */
	public static final String ERROR_128 = "DuLieuChuyenNganh must be Json";
	public static final String ERROR_129 = "NgayKyHD must be date format yyyy-MM-dd";
	public static final String ERROR_130 = "NgayTamThu must be date format yyyy-MM-dd";
	/**
	 * ERROR_131 to ERROR_133 accept only the two values 0 and 1.
	 */
	public static final String ERROR_131 = "Datamthu must be value 0 or 1";
	public static final String ERROR_132 = "TrichDo must be value 0 or 1";
	public static final String ERROR_133 = "MucDichNN must be value 0 or 1";
	/**
	 * From here to ERROR_155 the codes come in pairs: the even number reports a missing field, and
	 * the next odd number reports a value that is not an Integer, for example 134 and 135 for
	 * MaDT.
	 */
	public static final String ERROR_134 = "MaDT is not found";
	public static final String ERROR_135 = "MaDT must be type Integer";
	public static final String ERROR_136 = "MaLoaiQT is not found";
	public static final String ERROR_137 = "MaLoaiQT must be type Integer";
	public static final String ERROR_138 = "ThoiHan is not found";
	public static final String ERROR_139 = "ThoiHan must be type Integer";
	public static final String ERROR_140 = "MaMDSD is not found";
	public static final String ERROR_141 = "MaMDSD must be type Integer";
	public static final String ERROR_142 = "MaDTMG is not found";
	public static final String ERROR_143 = "MaDTMG must be type Integer";
	public static final String ERROR_144 = "MaTyLe is not found";
	public static final String ERROR_145 = "MaTyLe must be type Integer";
	public static final String ERROR_146 = "MaDTThu is not found";
	public static final String ERROR_147 = "MaDTThu must be type Integer";
	public static final String ERROR_148 = "TienTamThu is not found";
	public static final String ERROR_149 = "TienTamThu must be type Integer";
	public static final String ERROR_150 = "MaLoaiDatCN is not found";
	public static final String ERROR_151 = "MaLoaiDatCN must be type Integer";
	public static final String ERROR_152 = "SoLuongGiay is not found";
	public static final String ERROR_153 = "SoLuongGiay must be type Integer";
	public static final String ERROR_154 = "SoLuongHS is not found";
	public static final String ERROR_155 = "SoLuongHS must be type Integer";
	/**
	 * ERROR_156 to ERROR_159 require Float values; ERROR_160 requires an Integer.
	 */
	public static final String ERROR_156 = "DienTich must be type Float";
	public static final String ERROR_157 = "GiaThue must be type Float";
	public static final String ERROR_158 = "Tiensddat must be type Float";
	public static final String ERROR_159 = "Tiensddat must be type Float";
	public static final String ERROR_160 = "Tiensddat must be type Integer";
	/**
	 * ERROR_161 and ERROR_162 are the date-time forms of 124 and 125, adding HH:mm:ss to the
	 * pattern.
	 */
	public static final String ERROR_161 = "NgayNhanHS must be date format yyyy-MM-dd HH:mm:ss";
	public static final String ERROR_162 = "NgayHenTraHS must be date format yyyy-MM-dd HH:mm:ss";

	/**
	 * Unlike the numbered constants, these two hold their own names as their text.
	 */
	public static final String CUSTOM_ERROR_MESSAGE = "CUSTOM_ERROR_MESSAGE";
	public static final String ERROR_CODE = "ERROR_CODE";
}
