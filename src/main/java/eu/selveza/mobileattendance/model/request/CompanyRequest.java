package eu.selveza.mobileattendance.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * With Gson's default settings a null String field is left out of the JSON. The int fields
 * paymentMethod, processingSpeed and discount are always sent.
 */
public class CompanyRequest extends BaseRequest {

	@SerializedName("language")
	public String language;
	@SerializedName("company")
	public String company;
	@SerializedName("street")
	public String street;
	@SerializedName("city")
	public String city;
	@SerializedName("zip")
	public String zip;
	@SerializedName("country")
	public String country;
	@SerializedName("companyId")
	public String companyId;
	@SerializedName("taxId")
	public String taxId;
	@SerializedName("vatId")
	public String vatId;
	@SerializedName("paymentMethod")
	public int paymentMethod;
	@SerializedName("processingSpeed")
	public int processingSpeed;
	@SerializedName("email1")
	public String email1;
	@SerializedName("email2")
	public String email2;
	@SerializedName("email3")
	public String email3;
	@SerializedName("discount")
	public int discount;
	
	/**
	 * Constructor
	 * 
	 * @param version
	 * @param device
	 * @param email
	 * @param state
	 * @param pin
	 * @param language
	 * @param company
	 * @param street
	 * @param city
	 * @param zip
	 * @param country
	 * @param companyId
	 * @param taxId
	 * @param vatId
	 * @param paymentMethod
	 * @param processingSpeed
	 * @param email1
	 * @param email2
	 * @param email3
	 * @param discount
	 */
	public CompanyRequest(int version, String device, String email, int state,
			int pin, String language, String company, String street,
			String city, String zip, String country, String companyId,
			String taxId, String vatId, int paymentMethod,
			int processingSpeed, String email1, String email2, String email3,
			int discount) {
		// Twelve String arguments sit side by side, so a swapped pair such as taxId and vatId
		// still compiles and is sent under the other key.
		super(version, device, email, state, pin);
		this.language = language;
		this.company = company;
		this.street = street;
		this.city = city;
		this.zip = zip;
		this.country = country;
		this.companyId = companyId;
		this.taxId = taxId;
		this.vatId = vatId;
		this.paymentMethod = paymentMethod;
		this.processingSpeed = processingSpeed;
		this.email1 = email1;
		this.email2 = email2;
		this.email3 = email3;
		this.discount = discount;
	}
	
}
