/*
 * Models a product record with prices, stock levels, descriptive text, barcode, flags and three
 * 10-slot tier arrays for prices, markups and discounts, and moves it across Android Parcel
 * boundaries. The full constructor copies the first 10 entries of each supplied array into arrays
 * the object owns. The Parcel constructor and writeToParcel handle those arrays interleaved per
 * index. nazwaBarkodu lives only in memory and is skipped by both parcel methods. Only the name,
 * lastCost, stock limits, reorder level, flags, discount and nazwaBarkodu have setters.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class Towary implements ExportColumnNames, Parcelable {

    private String code;
    private String name;
    private String unit;
    private String category;
    private double purchasePrice;
    private double costPrice;
    private double basePrice;
    private double netPrice;
    private double stock;
    /**
     * Each tier array has exactly 10 slots; getTierPrice, getTierMarkup and both parcel loops rely
     * on that length.
     */
    private double[] tierPrices = new double[10];
    private double[] tierMarkups = new double[10];
    private double[] tierDiscounts = new double[10];
    private String shortName;
    private String longName;
    private String origin;
    private String producer;
    private String brand;
    private String description;
    private double minStock;
    private double maxStock;
    private double reorderLevel;
    private double lastCost;
    private long lastUpdated;
    private String barcode;
    private long flags;
    private long version;
    private double discount;
    private String subcategory;
    private String note;
    private String comment;
    private String serialNumber;
    private String mainCategory;
    private String secondaryCategory;
    private String altCode;
    private double weightKg;
    // nazwa z barkodu, tylko do wyswietlenia (nie jest zapisywana)
    private String nazwaBarkodu;

    public Towary(String code, String name, String unit, String category, double purchasePrice, double costPrice, double basePrice, double netPrice,
                  double stock, double[] tierPrices, double[] tierMarkups, double[] tierDiscounts, String shortName, String longName, String origin,
                  String producer, String brand, String description, double minStock, double maxStock, double reorderLevel,
                  double lastCost, long lastUpdated, String barcode, long flags, long version,
                  double discount, String subcategory, String note, String comment, String serialNumber,
                  String mainCategory, String secondaryCategory, String altCode, double weightKg) {

        this.code = code;
        this.name = name;
        this.unit = unit;
        this.category = category;
        this.purchasePrice = purchasePrice;
        this.costPrice = costPrice;
        this.note = note;
        this.basePrice = basePrice;
        this.comment = comment;
        this.netPrice = netPrice;
        this.stock = stock;

        // System.arraycopy throws if a source array has fewer than 10 entries, so callers must
        // pass at least that many; extra entries are ignored. Because the values are copied, later
        // changes to the caller's arrays do not reach this object.
        System.arraycopy(tierPrices, 0, this.tierPrices, 0, 10);
        System.arraycopy(tierMarkups, 0, this.tierMarkups, 0, this.tierMarkups.length);
        System.arraycopy(tierDiscounts, 0, this.tierDiscounts, 0, this.tierDiscounts.length);

        this.shortName = shortName;
        this.longName = longName;
        this.origin = origin;
        this.producer = producer;
        this.brand = brand;
        this.description = description;
        this.minStock = minStock;
        this.maxStock = maxStock;
        this.reorderLevel = reorderLevel;
        this.lastCost = lastCost;
        this.lastUpdated = lastUpdated;
        this.barcode = barcode;
        this.flags = flags;
        this.version = version;
        this.discount = discount;
        this.subcategory = subcategory;
        this.serialNumber = serialNumber;
        this.mainCategory = mainCategory;
        this.secondaryCategory = secondaryCategory;
        this.altCode = altCode;
        this.weightKg = weightKg;
    }

    /**
     * Reads in exactly the order writeToParcel writes. nazwaBarkodu is not read, so it stays null
     * on an instance built here.
     */
    public Towary(Parcel in) {
        code = in.readString();
        name = in.readString();
        unit = in.readString();
        category = in.readString();
        purchasePrice = in.readDouble();
        costPrice = in.readDouble();
        basePrice = in.readDouble();
        netPrice = in.readDouble();
        stock = in.readDouble();

        // Tier values arrive interleaved per index (price, markup and discount for slot 0, then
        // slot 1, and so on) to match the write loop. Reading the three arrays one after another
        // would scramble them.
        for (int i = 0; i < 10; i++) {
            tierPrices[i] = in.readDouble();
            tierMarkups[i] = in.readDouble();
            tierDiscounts[i] = in.readDouble();
        }

        shortName = in.readString();
        longName = in.readString();
        origin = in.readString();
        producer = in.readString();
        brand = in.readString();
        description = in.readString();
        minStock = in.readDouble();
        maxStock = in.readDouble();
        reorderLevel = in.readDouble();
        lastCost = in.readDouble();
        lastUpdated = in.readLong();
        barcode = in.readString();
        flags = in.readLong();
        version = in.readLong();
        discount = in.readDouble();
        subcategory = in.readString();
        note = in.readString();
        comment = in.readString();
        serialNumber = in.readString();
        mainCategory = in.readString();
        secondaryCategory = in.readString();
        altCode = in.readString();
        weightKg = in.readDouble();
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final String getUnit() {
        return unit;
    }

    public final String getCategory() {
        return category;
    }

    public final double getPurchasePrice() {
        return purchasePrice;
    }

    /**
     * Autoboxes the primitive basePrice, so callers receive a Double object rather than a double.
     */
    public final Double getBasePrice() {
        return basePrice;
    }

    public final double getStock() {
        return stock;
    }

    public final String getShortName() {
        return shortName;
    }

    public final String getLongName() {
        return longName;
    }

    public final String getOrigin() {
        return origin;
    }

    public final String getProducer() {
        return producer;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getDescription() {
        return description;
    }

    public final double getMinStock() {
        return minStock;
    }

    public final double getMaxStock() {
        return maxStock;
    }

    public final double getReorderLevel() {
        return reorderLevel;
    }

    public final double getLastCost() {
        return lastCost;
    }

    public final long getLastUpdated() {
        return lastUpdated;
    }

    public final String getBarcode() {
        return barcode;
    }

    public final long getFlags() {
        return flags;
    }

    public final long getVersion() {
        return version;
    }

    public final double getDiscount() {
        return discount;
    }

    public final String getSubcategory() {
        return subcategory;
    }

    public final String getNote() {
        return note;
    }

    public final String getComment() {
        return comment;
    }

    public final String getMainCategory() {
        return mainCategory;
    }

    public final String getAltCode() {
        return altCode;
    }

    public final double getWeightKg() {
        return weightKg;
    }

    public final double getTierPrice(int i) {
        // An out-of-range index falls back to slot 0 instead of throwing, so getTierPrice(10) and
        // getTierPrice(-1) both return tierPrices[0].
        return (i < 0 || i >= 10) ? tierPrices[0] : tierPrices[i];
    }

    public final double getTierMarkup(int i) {
        return (i < 0 || i >= 10) ? tierMarkups[0] : tierMarkups[i];
    }

    public final double getNetPrice() {
        return netPrice;
    }

    /**
     * Returns the internal array itself, so a caller's writes change this object's tier values and
     * what gets parceled.
     */
    public final double[] getTierMarkups() {
        return tierMarkups;
    }

    public final double[] getTierPrices() {
        return tierPrices;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLastCost(double value) {
        this.lastCost = value;
    }

    public final void setMaxStock(double stock) {
        this.maxStock = stock;
    }

    public final void setMinStock(double stock) {
        this.minStock = stock;
    }

    public final void setReorderLevel(double value) {
        this.reorderLevel = value;
    }

    public final void setFlags(long flags) {
        this.flags = flags;
    }

    public final void setIloscBarkodu(double value) {
        // Stores the value in the discount field, so it becomes what getDiscount returns and what
        // writeToParcel sends.
        this.discount = value;
    }

    public final String getNazwaBarkodu() {
        return nazwaBarkodu;
    }

    public final void setNazwaBarkodu(String value) {
        this.nazwaBarkodu = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The order must match the Parcel constructor. nazwaBarkodu is not written, so an instance
        // rebuilt from the Parcel loses it.
        out.writeString(code);
        out.writeString(name);
        out.writeString(unit);
        out.writeString(category);
        out.writeDouble(purchasePrice);
        out.writeDouble(costPrice);
        out.writeDouble(basePrice);
        out.writeDouble(netPrice);
        out.writeDouble(stock);
        for (int i = 0; i < 10; i++) {
            out.writeDouble(tierPrices[i]);
            out.writeDouble(tierMarkups[i]);
            out.writeDouble(tierDiscounts[i]);
        }
        out.writeString(shortName);
        out.writeString(longName);
        out.writeString(origin);
        out.writeString(producer);
        out.writeString(brand);
        out.writeString(description);
        out.writeDouble(minStock);
        out.writeDouble(maxStock);
        out.writeDouble(reorderLevel);
        out.writeDouble(lastCost);
        out.writeLong(lastUpdated);
        out.writeString(barcode);
        out.writeLong(this.flags);
        out.writeLong(version);
        out.writeDouble(discount);
        out.writeString(subcategory);
        out.writeString(note);
        out.writeString(comment);
        out.writeString(serialNumber);
        out.writeString(mainCategory);
        out.writeString(secondaryCategory);
        out.writeString(altCode);
        out.writeDouble(weightKg);
    }

    /**
     * Android finds this static field by name when rebuilding an instance from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ReportParcelCreator(5);
}
