/*
 * Holds running totals for one item code. Quantity, net value and weight can be accumulated with
 * the add methods or overwritten, while unit price and code keep their constructed values. The
 * fields are boxed Doubles, but the constructor fills each one from a primitive, so the add
 * methods unbox a non-null value unless package code sets a field to null.
 */
package pl.sj.mph.model;

public final class OrderItemTotals {
    Double grossValue;
    String code;
    Double quantity;
    Double unitPrice;
    /**
     * Weight has no getter, so package code such as Zamowienia.computeTotals reads this field
     * directly.
     */
    Double weight;
    Double netValue;

    public final void addQuantity(double quantity) {
        this.quantity += quantity;
    }

    public final void addNetValue(double netValue) {
        this.netValue += netValue;
    }

    public final void addWeight(double weightToAdd) {
        this.weight += weightToAdd;
    }

    public OrderItemTotals(double unitPrice, double netValue, double grossValue,
                           double quantity, String code, double weight) {
        this.unitPrice = unitPrice;
        this.netValue = netValue;
        this.grossValue = grossValue;
        this.quantity = quantity;
        this.code = code;
        this.weight = weight;
    }

    public final void setQuantity(double value) {
        this.quantity = value;
    }

    public final void setNetValue(double value) {
        this.netValue = value;
    }

    public final void setGrossValue(double value) {
        this.grossValue = value;
    }

    public final Double getQuantity() {
        return this.quantity;
    }

    public final Double getNetValue() {
        return this.netValue;
    }

    public final Double getGrossValue() {
        return this.grossValue;
    }

    public final Double getUnitPrice() {
        return this.unitPrice;
    }

    public final String getCode() {
        return this.code;
    }
}
