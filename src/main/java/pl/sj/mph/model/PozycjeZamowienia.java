/*
 * Models one order line: product identity, VAT rate, quantity, unit prices, discount and cost,
 * plus the totals and margin that recalculate derives from them. The full constructor stores the
 * inputs and then calls recalculate(0). The Parcel constructor restores the derived values exactly
 * as written, without recomputing them. The price, quantity and discount setters change inputs
 * only, so the totals stay stale until recalculate runs again. AppSettings.getPriceMode() decides
 * whether net or gross prices drive the totals, and statusFlags is a bit set read by getStatusCode
 * and getSpecialFlag.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;
import app.invoice.AppSettings;

public class PozycjeZamowienia implements ExportColumnNames, Parcelable {

    private String productCode;
    private String unitName;
    private String description;
    private double vatRate;
    private double quantity;
    private double weight;
    private double netUnitPrice;
    private double grossUnitPrice;
    /**
     * The two discounted-price setters aside, netTotal, grossTotal, the discounted prices and
     * totals, the cost totals and margin are set only by recalculate or the Parcel constructor. No
     * constructor argument supplies them.
     */
    private double netTotal;
    private double grossTotal;
    private double discountPercent;
    private double discountedNetPrice;
    private double discountedGrossPrice;
    private double discountedNetTotal;
    private double discountedGrossTotal;
    private double costNet;
    private double costGross;
    private double costNetTotal;
    private double costGrossTotal;
    private double margin;
    private long dateFrom;
    private long dateTo;
    private String batchNumber;
    /**
     * Bit set decoded by getStatusCode and getSpecialFlag; the value -1 (all bits set) is its own
     * case in getStatusCode.
     */
    private long statusFlags;
    private long version;
    private String warehouse;
    private String location;
    private String serialNumber;
    private long expiryDate;
    private String groupCode;
    private String packagingType;
    private String note;

    public PozycjeZamowienia(String productCode, String unitName, String description, double vatRate, double quantity,
                             double weight, double netUnitPrice, double grossUnitPrice, double discountPercent,
                             double costNet, double costGross, long dateFrom, long dateTo, String batchNumber,
                             long statusFlags, long version, String warehouse, String location, String serialNumber,
                             long expiryDate, String groupCode, String packagingType, String note) {
        this.productCode = productCode;
        this.unitName = unitName;
        this.description = description;
        this.vatRate = vatRate;
        this.quantity = quantity;
        this.weight = weight;
        this.netUnitPrice = netUnitPrice;
        this.grossUnitPrice = grossUnitPrice;
        this.discountPercent = discountPercent;
        this.costNet = costNet;
        this.costGross = costGross;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.batchNumber = batchNumber;
        this.statusFlags = statusFlags;
        this.version = version;
        this.warehouse = warehouse;
        this.location = location;
        this.serialNumber = serialNumber;
        this.expiryDate = expiryDate;
        this.groupCode = groupCode;
        this.packagingType = packagingType;
        this.note = note;

        // Fills the discounted prices and every total from the supplied prices. Type 0 keeps the
        // given net and gross unit prices as they are instead of converting one into the other.
        recalculate(0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, including the derived totals and margin, so
     * values restored from a Parcel are not recomputed.
     */
    public PozycjeZamowienia(Parcel in) {
        productCode = in.readString();
        unitName = in.readString();
        description = in.readString();
        vatRate = in.readDouble();
        quantity = in.readDouble();
        weight = in.readDouble();
        netUnitPrice = in.readDouble();
        grossUnitPrice = in.readDouble();
        netTotal = in.readDouble();
        grossTotal = in.readDouble();
        discountPercent = in.readDouble();
        discountedNetPrice = in.readDouble();
        discountedGrossPrice = in.readDouble();
        discountedNetTotal = in.readDouble();
        discountedGrossTotal = in.readDouble();
        costNet = in.readDouble();
        costGross = in.readDouble();
        costNetTotal = in.readDouble();
        costGrossTotal = in.readDouble();
        margin = in.readDouble();
        dateFrom = in.readLong();
        dateTo = in.readLong();
        batchNumber = in.readString();
        statusFlags = in.readLong();
        version = in.readLong();
        warehouse = in.readString();
        location = in.readString();
        serialNumber = in.readString();
        expiryDate = in.readLong();
        groupCode = in.readString();
        packagingType = in.readString();
        note = in.readString();
    }

    /**
     * All strings are empty and all numbers zero, so the chained recalculate(0) leaves every
     * derived value at 0.
     */
    public PozycjeZamowienia() {
        this("", "", "", 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0, 0, "",
                0, 0, "", "", "", 0, "", "", "");
    }

    /**
     * Android finds this static field by name when rebuilding an instance from a Parcel.
     */
    public static final Creator CREATOR = new OrderParcelCreator(3);

    public final String getProductCode() {
        return productCode;
    }

    public final String getUnitName() {
        return unitName;
    }

    public final String getDescription() {
        return description;
    }

    public final double getVatRate() {
        return vatRate;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final double getWeight() {
        return weight;
    }

    public final double getNetUnitPrice() {
        return netUnitPrice;
    }

    public final double getGrossUnitPrice() {
        return grossUnitPrice;
    }

    public final double getNetTotal() {
        return netTotal;
    }

    public final double getGrossTotal() {
        return grossTotal;
    }

    public final double getDiscountPercent() {
        return discountPercent;
    }

    public final double getDiscountedNetPrice() {
        return discountedNetPrice;
    }

    public final double getDiscountedGrossPrice() {
        return discountedGrossPrice;
    }

    public final double getDiscountedNetTotal() {
        return discountedNetTotal;
    }

    public final double getDiscountedGrossTotal() {
        return discountedGrossTotal;
    }

    public final double getCostNet() {
        return costNet;
    }

    public final double getCostGross() {
        return costGross;
    }

    public final double getCostNetTotal() {
        return costNetTotal;
    }

    public final double getCostGrossTotal() {
        return costGrossTotal;
    }

    public final double getMargin() {
        return margin;
    }

    public final long getDateFrom() {
        return dateFrom;
    }

    public final long getDateTo() {
        return dateTo;
    }

    public final String getBatchNumber() {
        return batchNumber;
    }

    public final long getStatusFlags() {
        return statusFlags;
    }

    public final long getVersion() {
        return version;
    }

    public final String getWarehouse() {
        return warehouse;
    }

    public final String getLocation() {
        return location;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    public final long getExpiryDate() {
        return expiryDate;
    }

    public final String getGroupCode() {
        return groupCode;
    }

    public final String getNote() {
        return note;
    }

    public final String getPackagingType() {
        return packagingType;
    }

    // Maps the status bit flags to a status number
    public final int getStatusCode() {
        // Bits are tested from the lowest value upward and the first match wins: statusFlags 6
        // (values 2 and 4) gives 2. Value 0x400 maps to -1 like the all-ones case, and 0x1000 maps
        // to -2. Value 0x800 is not tested here, since getSpecialFlag reads it. When no tested bit
        // is set the result is 0.
        if (statusFlags == -1L)
            return -1;
        else if ((statusFlags & 1L) == 1L)
            return 1;
        else if ((statusFlags & 2L) == 2L)
            return 2;
        else if ((statusFlags & 4L) == 4L)
            return 3;
        else if ((statusFlags & 8L) == 8L)
            return 4;
        else if ((statusFlags & 0x10L) == 16L)
            return 5;
        else if ((statusFlags & 0x20L) == 32L)
            return 6;
        else if ((statusFlags & 0x40L) == 64L)
            return 7;
        else if ((statusFlags & 0x80L) == 128L)
            return 8;
        else if ((statusFlags & 0x100L) == 256L)
            return 9;
        else if ((statusFlags & 0x200L) == 512L)
            return 10;
        else if ((statusFlags & 0x400L) == 1024L)
            return -1;
        else if ((statusFlags & 0x1000L) == 4096L)
            return -2;

        return 0;
    }

    /**
     * Returns the mask value 2048 when bit 0x800 is set and 0 otherwise, so callers get a number
     * rather than a boolean.
     */
    public final int getSpecialFlag() {
        long flagSpecial = 2048L;
        return (statusFlags & flagSpecial) == flagSpecial ? (int) flagSpecial : 0;
    }

    public final void setUnitName(String value) {
        unitName = value;
    }

    public final void setProductCode(String value) {
        productCode = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final double getPackagingValue() {
        // Only an exact, case-sensitive match on "opak" returns the discounted net total; any
        // other packaging type contributes 0.
        return packagingType.compareTo("opak") == 0 ? discountedNetTotal : 0;
    }

    /**
     * None of these input setters refresh the totals or the margin; call recalculate with a
     * suitable type afterwards.
     */
    public final void setNetUnitPrice(double netUnitPrice) {
        this.netUnitPrice = netUnitPrice;
    }

    public final void setGrossUnitPrice(double grossUnitPrice) {
        this.grossUnitPrice = grossUnitPrice;
    }

    /**
     * Overwrites the discounted price directly. A later recalculate with type 0, 2, 3 or 4
     * recomputes it from the unit price and discount. Any other type keeps it and only re-rounds
     * it.
     */
    public final void setDiscountedNetPrice(double discountedNetPrice) {
        this.discountedNetPrice = discountedNetPrice;
    }

    public final void setDiscountedGrossPrice(double discountedGrossPrice) {
        this.discountedGrossPrice = discountedGrossPrice;
    }

    public final void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public final void setDiscountPercent(double value) {
        this.discountPercent = value;
    }

    public final void setStatusBit(int statusBit) {
        // statusFlags is replaced by whatever AppSettings.withFlag returns for this bit and the
        // current flags.
        this.statusFlags = AppSettings.withFlag(statusBit, statusFlags);
    }

    // Recomputes unit prices (2: gross from net, 3: net from gross), discounted prices and totals
    public final void recalculate(int priceType) {
        // Types 2, 3 and 4 share the discount step, and type 4 skips both unit-price conversions.
        // Any type other than 0, 2, 3 or 4 leaves the discounted prices as they are and only
        // recomputes the totals below.
        switch (priceType) {
            case 2:
            case 3:
            case 4:
                if (priceType == 3) {
                    // Net from gross: gross 12.30 at vatRate 23 gives net 12.30 / 1.23 = 10.0. In
                    // price mode 0 the gross is rebuilt from that rounded net, so both unit prices
                    // agree with the net-driven totals.
                    this.netUnitPrice = AppSettings.roundValue(this.grossUnitPrice / (1 + this.vatRate / 100), 2);
                    if (AppSettings.getPriceMode() == 0) {
                        this.grossUnitPrice = AppSettings.roundValue(this.netUnitPrice + this.netUnitPrice * this.vatRate / 100, 2);
                    }
                } else if (priceType == 2) {
                    // Gross from net: net 10 at vatRate 23 gives 10 + 10 * 23 / 100 = 12.3. In
                    // price mode 1 the net is re-derived from the rounded gross, because gross
                    // drives the totals in that mode.
                    this.grossUnitPrice = AppSettings.roundValue(this.netUnitPrice + this.netUnitPrice * this.vatRate / 100, 2);
                    if (AppSettings.getPriceMode() == 1) {
                        this.netUnitPrice = AppSettings.roundValue(this.grossUnitPrice / (1 + this.vatRate / 100), 2);
                    }
                }
                // The discount is a percentage of each unit price: net 10 with discountPercent 5
                // gives 10 - 0.05 * 10 = 9.5.
                this.discountedNetPrice = AppSettings.roundValue(this.netUnitPrice - (this.discountPercent / 100) * this.netUnitPrice, 2);
                this.discountedGrossPrice = AppSettings.roundValue(this.grossUnitPrice - (this.discountPercent / 100) * this.grossUnitPrice, 2);
                break;
            case 0:
                // Same formula without rounding at this point; the rounding just after the switch
                // applies to it anyway.
                this.discountedNetPrice = this.netUnitPrice - (this.discountPercent / 100) * this.netUnitPrice;
                this.discountedGrossPrice = this.grossUnitPrice - (this.discountPercent / 100) * this.grossUnitPrice;
                break;
            default:
                break;
        }

        // Runs for every type, including those that skip the switch, so discounted prices set from
        // outside also pass through roundValue.
        discountedNetPrice = AppSettings.roundValue(discountedNetPrice, 2);
        discountedGrossPrice = AppSettings.roundValue(discountedGrossPrice, 2);

        // Mode 0 multiplies net prices by quantity and adds VAT on the line total: quantity 3 at
        // discounted net 9.5 gives 28.5, and gross is 28.5 * 1.23 = 35.055 before roundValue. Any
        // other mode multiplies gross prices by quantity and divides the VAT out instead.
        if (AppSettings.getPriceMode() == 0) {
            this.discountedNetTotal = AppSettings.roundValue(this.quantity * this.discountedNetPrice, 2);
            this.discountedGrossTotal = AppSettings.roundValue((1 + this.vatRate / 100) * this.discountedNetTotal, 2);
            this.netTotal = AppSettings.roundValue(this.quantity * this.netUnitPrice, 2);
            this.grossTotal = AppSettings.roundValue((1 + this.vatRate / 100) * this.netTotal, 2);
        } else {
            this.discountedGrossTotal = AppSettings.roundValue(this.quantity * this.discountedGrossPrice, 2);
            this.discountedNetTotal = AppSettings.roundValue(this.discountedGrossTotal / (1 + this.vatRate / 100), 2);
            this.grossTotal = AppSettings.roundValue(this.quantity * this.grossUnitPrice, 2);
            this.netTotal = AppSettings.roundValue(this.grossTotal / (1 + this.vatRate / 100), 2);
        }

        // Cost totals depend neither on price mode nor on the discount.
        this.costNetTotal = AppSettings.roundValue(this.quantity * this.costNet, 2);
        this.costGrossTotal = AppSettings.roundValue(this.quantity * this.costGross, 2);
        // Margin is the discounted net total minus the net cost total, and it is not passed
        // through roundValue itself. For example, 28.5 - 3 * 7 = 7.5.
        this.margin = this.discountedNetTotal - this.costNetTotal;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Keep this order in step with the Parcel constructor; both include the derived fields.
        out.writeString(productCode);
        out.writeString(unitName);
        out.writeString(description);
        out.writeDouble(vatRate);
        out.writeDouble(quantity);
        out.writeDouble(weight);
        out.writeDouble(netUnitPrice);
        out.writeDouble(grossUnitPrice);
        out.writeDouble(netTotal);
        out.writeDouble(grossTotal);
        out.writeDouble(discountPercent);
        out.writeDouble(discountedNetPrice);
        out.writeDouble(discountedGrossPrice);
        out.writeDouble(discountedNetTotal);
        out.writeDouble(discountedGrossTotal);
        out.writeDouble(costNet);
        out.writeDouble(costGross);
        out.writeDouble(costNetTotal);
        out.writeDouble(costGrossTotal);
        out.writeDouble(margin);
        out.writeLong(dateFrom);
        out.writeLong(dateTo);
        out.writeString(batchNumber);
        out.writeLong(statusFlags);
        out.writeLong(version);
        out.writeString(warehouse);
        out.writeString(location);
        out.writeString(serialNumber);
        out.writeLong(expiryDate);
        out.writeString(groupCode);
        out.writeString(packagingType);
        out.writeString(note);
    }
}
