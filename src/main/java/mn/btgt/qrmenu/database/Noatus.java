/*
 * Plain mutable record whose fields line up one-to-one with the columns of the sms_noatus table
 * that qrmenuDB creates. The ten-argument constructor fills the identifying and text fields plus
 * total and qty. The other values (key, noat, nhat, saveDate, ownrd and the three padaan strings)
 * are set only through their setters. get_GrandTotal is the only method that computes anything;
 * every other member just stores or returns a field.
 */
package mn.btgt.qrmenu.database;

public class Noatus {
	private int key;
	private double noat;
	private double nhat;
	private double total;
	/**
	 * Boxed, unlike the other numbers, so it stays null until setSaveDate runs instead of
	 * defaulting to 0.
	 */
	private Long saveDate;
	private String rd,code,value,phone,ownrd;
	private String title;
	private String padaanHead;
	private String padaanRows;
	private String padaanFoot;
	private double qty;
	private String qrdata;
	private String ddtd;
	private String loto;

	public Noatus(){}

	/**
	 * Leaves key, noat and nhat at 0 and ownrd and the padaan fields null. total and qty arrive
	 * boxed and are unboxed on assignment, so passing null for either throws NullPointerException.
	 */
	public Noatus(String rd, String code, String value, String title, String phone, String loto, String qrdata, String ddtd, Double total, Double qty){
		this.rd = rd;
		this.code = code;
		this.value = value;
		this.title = title;
		this.loto = loto;
		this.ddtd = ddtd;
		this.qrdata = qrdata;
		this.total = total;
		this.phone= phone;
		this.qty = qty;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getPadaanHead() {
		return padaanHead;
	}

	public void setPadaanHead(String padhead) {
		this.padaanHead = padhead;
	}

	public String getQrdata() {
		return qrdata;
	}

	public void setQrdata(String qrdata) {
		this.qrdata = qrdata;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDdtd() {
		return ddtd;
	}

	public void setDdtd(String ddtd) {
		this.ddtd = ddtd;
	}

	public String getPadaanRows() {
		return padaanRows;
	}

	public void setPadaanRows(String padaanDet) {
		this.padaanRows = padaanDet;
	}

	public String getPadaanFoot() {
		return padaanFoot;
	}

	public void setPadaanFoot(String padfoot) {
		this.padaanFoot = padfoot;
	}

	public String getLoto() {
		return loto;
	}

	public void setLoto(String loto) {
		this.loto = loto;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public Long getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Long saveDate) {
		this.saveDate = saveDate;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public double getNoat() {
		return noat;
	}

	public void setNoat(double noat) {
		this.noat = noat;
	}

	public double getNhat() {
		return nhat;
	}

	public void setNhat(double nhat) {
		this.nhat = nhat;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Adds the three amounts with no rounding: for nhat 1.5, noat 10 and total 100 it returns
	 * 111.5, and any amount never set contributes 0.
	 */
	public double get_GrandTotal(){
		return nhat + noat + total;
	}

	public String getOwnrd() {
		return ownrd;
	}

	public void setOwnrd(String ownrd) {
		this.ownrd = ownrd;
	}
}
