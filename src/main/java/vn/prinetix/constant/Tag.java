/*
 * Local names of the XML elements in exchanged messages, one constant per tag, each whose value
 * equals its own name. They carry no namespace prefix; Schema holds the namespace URIs separately.
 * Groups cover header and sender details, document code and promulgation data, signer data, the
 * body, record fields, reference fields and the request tags.
 */
package vn.prinetix.constant;

/*
 * 
 * Tag.class chua danh sach tag cua cac thong diep xml
 */

public class Tag {
	/**
	 * OrganId, FieldCode and ProcessCode in this header group have matching emptiness messages in
	 * Fault as ERROR_101 to ERROR_103.
	 */
	public static final String Header = "Header";
	public static final String MessageHeader = "MessageHeader";
	public static final String From = "From";
	public static final String OrganId = "OrganId";
	public static final String OrganizationInCharge = "OrganizationInCharge";
	public static final String OrganName = "OrganName";
	public static final String OrganAdd = "OrganAdd";
	public static final String Email = "Email";
	public static final String Telephone = "Telephone";
	public static final String Fax = "Fax";
	public static final String Website = "Website";

	/**
	 * To uses the same child tags as From.
	 */
	public static final String To = "To";

	/**
	 * Document identification, promulgation, type and signer tags; none of them has a message in
	 * Fault.
	 */
	public static final String Code = "Code";
	public static final String CodeNumber = "CodeNumber";
	public static final String CodeNotation = "CodeNotation";
	public static final String PromulgationInfo = "PromulgationInfo";
	public static final String Place = "Place";
	public static final String PromulgationDate = "PromulgationDate";
	public static final String DocumentType = "DocumentType";
	public static final String Type = "Type";
	public static final String TypeName = "TypeName";
	public static final String Subject = "Subject";
	public static final String Content = "Content";
	public static final String SignerInfo = "SignerInfo";
	public static final String Competence = "Competence";
	public static final String Position = "Position";
	public static final String FieldCode = "FieldCode";
	public static final String ProcessCode = "ProcessCode";

	/**
	 * Body and MessageBody; MessageBody has its null check message as ERROR_105 in Fault.
	 */
	public static final String Body = "Body";
	public static final String MessageBody = "MessageBody";

	public static final String BusinessData = "BusinessData";
	/**
	 * Record fields from MaBNHS to DuLieuChuyenNganh each have at least one emptiness, format or
	 * JSON message in Fault; Manifest has none.
	 */
	public static final String ThongTinHoSo = "ThongTinHoSo";
	public static final String MaBNHS = "MaBNHS";
	public static final String TenToChuc = "TenToChuc";
	public static final String TenNguoiNop = "TenNguoiNop";
	public static final String DiaChiNguoiNop = "DiaChiNguoiNop";
	public static final String SoCMND = "SoCMND";
	public static final String DienThoai = "DienThoai";
	public static final String TenDVCong = "TenDVCong";
	public static final String NgayNhanHS = "NgayNhanHS";
	public static final String NgayHenTraHS = "NgayHenTraHS";
	public static final String TinhTrangHS = "TinhTrangHS";
	public static final String TrangThaiXuLy = "TrangThaiXuLy";
	public static final String PhongBanXuLy = "PhongBanXuLy";
	public static final String CVXuLy = "CVXuLy";
	public static final String DuLieuChuyenNganh = "DuLieuChuyenNganh";
	public static final String Manifest = "Manifest";

	/**
	 * Description, Name, ContentType and Value follow Reference, and Fault ERROR_119 to ERROR_122
	 * require them to be non-empty.
	 */
	public static final String Reference = "Reference";
	public static final String Description = "Description";
	public static final String Name = "Name";
	public static final String ContentType = "ContentType";
	public static final String Value = "Value";

	/**
	 * ESBMessageRequest and five code tags, none of which has a message in Fault.
	 */
	public static final String ESBMessageRequest = "ESBMessageRequest";
	public static final String MaThongDiep = "MaThongDiep";
	public static final String MaDonViGoi = "MaDonViGoi";
	public static final String MaLinhVuc = "MaLinhVuc";
	public static final String MaDichVu = "MaDichVu";
	public static final String MaLoaiThongDiep = "MaLoaiThongDiep";
}
