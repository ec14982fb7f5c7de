/*
 * Customer record holding identity and address, tax id, pricing settings, payment form and days,
 * debt and turnover, last update and last order times, salesman, VAT status, contact details,
 * balance and credit limit. The constructor takes twenty-four values and starts balance and
 * creditLimit at 0.0. Only setBalance and setCreditLimit change those two later, and both travel
 * through the Parcel with the rest. Three getters derive their result instead of returning the raw
 * field: isVatPayer, getVatStatus and getPriceGroup. margin and maxDiscount have no getter here.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class Kontrahenci implements ExportColumnNames, Parcelable {
    String code;
    String name;
    String address;
    String city;
    /**
     * typeId, priceLevel, paymentDays and priceGroup are boxed Integers that writeToParcel unboxes
     * with writeInt, so each must be non-null before parceling.
     */
    Integer typeId;
    String zipCode;
    String taxId;
    Integer priceLevel;
    String paymentForm;
    Integer paymentDays;
    double discount;
    Integer priceGroup;
    double margin;
    double maxDiscount;
    double debt;
    double turnover;
    long lastUpdate;
    long lastOrder;
    String salesman;
    String vatStatus;
    String email;
    String phone;
    String fax;
    String website;
    double balance;
    double creditLimit;

    public Kontrahenci(String code, String name, String address, String city, Integer typeId,
                       String zipCode, String taxId, Integer priceLevel,
                       String paymentForm, Integer paymentDays, double discount,
                       Integer priceGroup, double margin, double maxDiscount,
                       double debt, double turnover, long lastUpdate,
                       long lastOrder, String salesman, String vatStatus,
                       String email, String phone, String fax, String website) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.city = city;
        this.typeId = typeId;
        this.zipCode = zipCode;
        this.taxId = taxId;
        this.priceLevel = priceLevel;
        this.paymentForm = paymentForm;
        this.paymentDays = paymentDays;
        this.discount = discount;
        this.priceGroup = priceGroup;
        this.margin = margin;
        this.maxDiscount = maxDiscount;
        this.debt = debt;
        this.turnover = turnover;
        this.lastUpdate = lastUpdate;
        this.lastOrder = lastOrder;
        this.salesman = salesman;
        this.vatStatus = vatStatus;
        this.email = email;
        this.phone = phone;
        this.fax = fax;
        this.website = website;
        // balance and creditLimit are not constructor arguments; they stay 0.0 until their setters
        // run.
        this.balance = 0.0;
        this.creditLimit = 0.0;
    }

    public final void setBalance(double balance) {
        this.balance = balance;
    }
    /**
     * null and "0" both count as not a VAT payer; any other stored value, such as "1", counts as a
     * payer.
     */
    public final boolean isVatPayer() {
        return vatStatus == null ? false : !vatStatus.equals("0");
    }
    public final String getAddress() {
        return address;
    }
    public final String getCity() {
        return city;
    }
    public final String getWebsite() {
        return website;
    }
    public final long getLastOrder() {
        return lastOrder;
    }
    /**
     * Maps null to "0", so this getter and isVatPayer agree that a missing status means not a
     * payer.
     */
    public final String getVatStatus() {
        return vatStatus == null ? "0" : vatStatus;
    }
    public final String getSalesman() {
        return salesman;
    }
    public final String getEmail() {
        return email;
    }
    public final String getPhone() {
        return phone;
    }
    public final String getFax() {
        return fax;
    }
    public final double getCreditLimit() {
        return creditLimit;
    }
    public final double getTurnover() {
        return turnover;
    }
    public final double getBalance() {
        return balance;
    }
    public final String getName() {
        return name;
    }
    public final String getTaxId() {
        return taxId;
    }
    public final long getLastUpdate() {
        return lastUpdate;
    }
    /**
     * Returns the stored group shifted down by one: stored 1 gives 0 and stored 3 gives 2.
     * Unboxing needs priceGroup to be non-null, otherwise a NullPointerException is thrown.
     */
    public final Integer getPriceGroup() {
        return priceGroup.intValue() - 1;
    }
    public final double getDiscount() {
        return discount;
    }
    public final Integer getPriceLevel() {
        return priceLevel;
    }
    public final String getPaymentForm() {
        return paymentForm;
    }
    public final double getDebt() {
        return debt;
    }
    public final String getCode() {
        return code;
    }
    public final Integer getPaymentDays() {
        return paymentDays;
    }
    public final Integer getTypeId() {
        return typeId;
    }
    public final String getZipCode() {
        return zipCode;
    }
    public final void setCreditLimit(double creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * Reads the twenty-six fields in writeToParcel's order. readInt boxes into the Integer fields,
     * so those are never null after unparceling, and balance and creditLimit come back with their
     * parceled values rather than 0.0.
     */
    public Kontrahenci(Parcel parcel) {
        code = parcel.readString();
        name = parcel.readString();
        address = parcel.readString();
        city = parcel.readString();
        typeId = parcel.readInt();
        zipCode = parcel.readString();
        taxId = parcel.readString();
        priceLevel = parcel.readInt();
        paymentForm = parcel.readString();
        paymentDays = parcel.readInt();
        discount = parcel.readDouble();
        priceGroup = parcel.readInt();
        margin = parcel.readDouble();
        maxDiscount = parcel.readDouble();
        debt = parcel.readDouble();
        turnover = parcel.readDouble();
        lastUpdate = parcel.readLong();
        lastOrder = parcel.readLong();
        salesman = parcel.readString();
        vatStatus = parcel.readString();
        email = parcel.readString();
        phone = parcel.readString();
        fax = parcel.readString();
        website = parcel.readString();
        balance = parcel.readDouble();
        creditLimit = parcel.readDouble();
    }   @Override
    public final int describeContents() { return 0; }

    /**
     * The write order must mirror the Parcel constructor exactly, including balance and
     * creditLimit at the end.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        // writeInt unboxes the Integer; a null typeId throws NullPointerException here, and so
        // does a null priceLevel, paymentDays or priceGroup below.
        dest.writeInt(typeId);
        dest.writeString(zipCode);
        dest.writeString(taxId);
        dest.writeInt(priceLevel);
        dest.writeString(paymentForm);
        dest.writeInt(paymentDays);
        dest.writeDouble(discount);
        dest.writeInt(priceGroup);
        dest.writeDouble(margin);
        dest.writeDouble(maxDiscount);
        dest.writeDouble(debt);
        dest.writeDouble(turnover);
        dest.writeLong(lastUpdate);
        dest.writeLong(lastOrder);
        dest.writeString(salesman);
        dest.writeString(vatStatus);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeString(website);
        dest.writeDouble(balance);
        dest.writeDouble(creditLimit);
    }   public static final Parcelable.Creator CREATOR = new OrderParcelCreator(2);
}
