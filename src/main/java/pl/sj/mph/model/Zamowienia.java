/*
 * Represents one order header that travels between Android components as a Parcelable and can
 * recompute its derived totals from its line items. computeTotals turns the items into
 * OrderItemTotals summary lines through AppSettings and sums quantity, net, gross and weight from
 * them. It then derives margin and markup against the items' summed net cost. The parcel
 * constructor and writeToParcel share one fixed field sequence that differs from the declaration
 * order, so the two must change together. setStatus also writes a shared static in AppSettings
 * when the status changes.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

public class Zamowienia implements ExportColumnNames, Parcelable {
    /**
     * Kind 5 is not an explicit case in OrderParcelCreator, so the default branch builds this
     * class.
     */
    public static final Parcelable.Creator CREATOR = new OrderParcelCreator(5);

    String orderNumber;
    String clientName;
    String clientCode;
    String date;
    String documentNumber;

    /**
     * An int count that only the parcel, the constructors and the setters touch. computeTotals
     * never changes it, unlike the double totalQuantity below.
     */
    int quantityTotal;
    String comment;
    double netAmount;
    double grossAmount;
    String paymentForm;
    int paymentDays;

    int lineCount;
    /**
     * totalQuantity, totalNetValue, totalGrossValue and totalWeight are derived by computeTotals,
     * which zeroes them before summing.
     */
    double totalQuantity;
    double totalNetValue;
    double totalGrossValue;
    String currency;
    String deliveryPlace;
    long creationTime;
    int priority;
    /**
     * Independent of status, because setStatus does not update this text.
     */
    String statusText;
    long updateTime;
    String discountText;
    double marginPercent;
    double markupPercent;
    double marginValue;
    int status;
    int printCount;
    int sentCount;
    double totalWeight;
    String remarks;
    int version;
    String extraInfo;

    /**
     * Reads in exactly the sequence writeToParcel writes. A Parcel carries no field names, so one
     * swapped or missing read shifts every later value. Here paymentDays comes before paymentForm,
     * the opposite of the declaration order.
     */
    public Zamowienia(Parcel parcel) {
        this.orderNumber = parcel.readString();
        this.clientName = parcel.readString();
        this.clientCode = parcel.readString();
        this.date = parcel.readString();
        this.documentNumber = parcel.readString();
        this.quantityTotal = parcel.readInt();
        this.comment = parcel.readString();
        this.netAmount = parcel.readDouble();
        this.grossAmount = parcel.readDouble();
        this.paymentDays = parcel.readInt();
        this.paymentForm = parcel.readString();
        this.lineCount = parcel.readInt();
        this.totalQuantity = parcel.readDouble();
        this.totalNetValue = parcel.readDouble();
        this.totalGrossValue = parcel.readDouble();
        this.currency = parcel.readString();
        this.deliveryPlace = parcel.readString();
        this.creationTime = parcel.readLong();
        this.priority = parcel.readInt();
        this.statusText = parcel.readString();
        this.updateTime = parcel.readLong();
        this.discountText = parcel.readString();
        this.marginPercent = parcel.readDouble();
        this.markupPercent = parcel.readDouble();
        this.marginValue = parcel.readDouble();
        this.status = parcel.readInt();
        this.printCount = parcel.readInt();
        this.sentCount = parcel.readInt();
        this.totalWeight = parcel.readDouble();
        this.remarks = parcel.readString();
        this.version = parcel.readInt();
        this.extraInfo = parcel.readString();
    }

    /**
     * Rebuilds the four totals and the three margin fields from orderItems. lineCount,
     * quantityTotal, netAmount and grossAmount are left as they were. With an empty list the cost
     * sum stays zero, so margin, markup and margin value all become zero.
     */
    public final void computeTotals(ArrayList<PozycjeZamowienia> orderItems) {
        // The totals come from these summary lines rather than from the raw items, so how
        // AppSettings builds the lines decides the totals.
        ArrayList<OrderItemTotals> summaries = AppSettings.buildSummaryLines(orderItems);

        // Reset first so that repeated calls do not add onto earlier totals.
        this.totalQuantity = 0.0;
        this.totalNetValue = 0.0;
        this.totalGrossValue = 0.0;
        this.totalWeight = 0.0;

        for (int index = 0; index < summaries.size(); index++) {
            this.totalQuantity += summaries.get(index).getQuantity();
            this.totalNetValue += summaries.get(index).getNetValue();
            this.totalGrossValue += summaries.get(index).getGrossValue();
            // Read from the package-private field, because OrderItemTotals exposes no getter for
            // weight.
            this.totalWeight += summaries.get(index).weight;
        }

        Double costTotal = 0.0;

        // Unlike the totals above, cost is summed from the raw items, through each item's
        // getCostNetTotal.
        for (int index = 0; index < orderItems.size(); index++) {
            costTotal += orderItems.get(index).getCostNetTotal();
        }

        // Margin is relative to the net value, markup relative to the cost
        if (Double.compare(costTotal, 0.0) == 0) {
            // A zero cost sum zeroes all three figures, even when the net total is non-zero.
            this.marginPercent = 0.0;
            this.markupPercent = 0.0;
            this.marginValue = 0.0;
        } else {
            // Guards the division by net. With cost 150 and net 0, margin stays 0, while markup
            // below becomes -100% and the margin value becomes -150.
            if (Double.compare(this.totalNetValue, 0.0) == 0) {
                this.marginPercent = 0.0;
            } else {
                this.marginPercent = ((this.totalNetValue - costTotal) / this.totalNetValue) * 100.0;
            }

            if (Double.compare(costTotal, 0.0) == 0) {
                this.markupPercent = 0.0;
            } else {
                // Example: net 200 and cost 150 give a markup of 50/150*100 ≈ 33.33%. The margin
                // above is 50/200*100 = 25%, and the margin value is 50.
                this.markupPercent = ((this.totalNetValue - costTotal) / costTotal) * 100.0;
            }

            this.marginValue = this.totalNetValue - costTotal;
        }
    }

    /**
     * The parameter order follows the parcel sequence, not the field declarations, so positional
     * callers must pass paymentDays before paymentForm.
     */
    public Zamowienia(String orderNumber, String clientName, String clientCode, String date, String documentNumber, int quantityTotal, String comment, double netAmount, double grossAmount, int paymentDays, String paymentForm, int lineCount, double totalQuantity, double totalNetValue, double totalGrossValue, String currency, String deliveryPlace, long creationTime, int priority, String statusText, long updateTime, String discountText, double marginPercent, double markupPercent, double marginValue, int status, int printCount, int sentCount, double totalWeight, String remarks, int version, String extraInfo) {
        this.orderNumber = orderNumber;
        this.clientName = clientName;
        this.clientCode = clientCode;
        this.date = date;
        this.documentNumber = documentNumber;
        this.quantityTotal = quantityTotal;
        this.comment = comment;
        this.netAmount = netAmount;
        this.grossAmount = grossAmount;
        this.paymentDays = paymentDays;
        this.paymentForm = paymentForm;
        this.lineCount = lineCount;
        this.totalQuantity = totalQuantity;
        this.totalNetValue = totalNetValue;
        this.totalGrossValue = totalGrossValue;
        this.currency = currency;
        this.deliveryPlace = deliveryPlace;
        this.creationTime = creationTime;
        this.priority = priority;
        this.statusText = statusText;
        this.updateTime = updateTime;
        this.discountText = discountText;
        this.marginPercent = marginPercent;
        this.markupPercent = markupPercent;
        this.marginValue = marginValue;
        this.status = status;
        this.printCount = printCount;
        this.sentCount = sentCount;
        this.totalWeight = totalWeight;
        this.remarks = remarks;
        this.version = version;
        this.extraInfo = extraInfo;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getClientName() {
        return this.clientName;
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    public final int getQuantityTotal() {
        return this.quantityTotal;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final double getTotalGrossValue() {
        return this.totalGrossValue;
    }

    public final double getNetAmount() {
        return this.netAmount;
    }

    public final double getMarginValue() {
        return this.marginValue;
    }

    /**
     * The status is stored either way. Nothing here resets AppSettings.activeIndex, so once it is
     * set it stays 1 until other code changes it.
     */
    public final void setStatus(int newStatus) {
        // Flag the change globally when the status actually differs
        if (newStatus != this.status) {
            AppSettings.activeIndex = 1;
        }
        this.status = newStatus;
    }

    public final void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setMarginPercent(double marginPercent) {
        this.marginPercent = marginPercent;
    }

    public final void setMarkupPercent(double markupPercent) {
        this.markupPercent = markupPercent;
    }

    public final void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public final void setPaymentDays(int paymentDays) {
        this.paymentDays = paymentDays;
    }

    public final void setPaymentForm(String paymentForm) {
        this.paymentForm = paymentForm;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public final void setQuantityTotal(int quantityTotal) {
        this.quantityTotal = quantityTotal;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setMarginValue(double marginValue) {
        this.marginValue = marginValue;
    }

    /**
     * Compares text, not numbers. Only null and exactly "0" mean no discount, so "0.0", "0,00" or
     * an empty string count as a discount.
     */
    public final boolean hasDiscount() {
        if (this.discountText == null) {
            return false;
        }
        return !this.discountText.equals("0");
    }

    public final String getDate() {
        return this.date;
    }

    public final double getTotalQuantity() {
        return this.totalQuantity;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final String getComment() {
        return this.comment;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final String getDeliveryPlace() {
        return this.deliveryPlace;
    }

    public final String getDiscountText() {
        // Maps null to "0", so callers see the same text that hasDiscount treats as no discount.
        return this.discountText == null ? "0" : this.discountText;
    }

    public final int getPrintCount() {
        return this.printCount;
    }

    public final double getMarginPercent() {
        return this.marginPercent;
    }

    public final int getSentCount() {
        return this.sentCount;
    }

    public final double getMarkupPercent() {
        return this.markupPercent;
    }

    public final String getClientCode() {
        return this.clientCode;
    }

    public final double getTotalNetValue() {
        return this.totalNetValue;
    }

    public final String getDocumentNumber() {
        return this.documentNumber;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final int getVersion() {
        return this.version;
    }

    public final String getOrderNumber() {
        return this.orderNumber;
    }

    public final double getTotalWeight() {
        return this.totalWeight;
    }

    public final long getCreationTime() {
        return this.creationTime;
    }

    public final double getGrossAmount() {
        return this.grossAmount;
    }

    public final int getPaymentDays() {
        return this.paymentDays;
    }

    public final String getPaymentForm() {
        return this.paymentForm;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.orderNumber);
        parcel.writeString(this.clientName);
        parcel.writeString(this.clientCode);
        parcel.writeString(this.date);
        parcel.writeString(this.documentNumber);
        parcel.writeInt(this.quantityTotal);
        parcel.writeString(this.comment);
        parcel.writeDouble(this.netAmount);
        parcel.writeDouble(this.grossAmount);
        // paymentDays precedes paymentForm, matching the reader.
        parcel.writeInt(this.paymentDays);
        parcel.writeString(this.paymentForm);
        parcel.writeInt(this.lineCount);
        parcel.writeDouble(this.totalQuantity);
        parcel.writeDouble(this.totalNetValue);
        parcel.writeDouble(this.totalGrossValue);
        parcel.writeString(this.currency);
        parcel.writeString(this.deliveryPlace);
        parcel.writeLong(this.creationTime);
        parcel.writeInt(this.priority);
        parcel.writeString(this.statusText);
        parcel.writeLong(this.updateTime);
        parcel.writeString(this.discountText);
        parcel.writeDouble(this.marginPercent);
        parcel.writeDouble(this.markupPercent);
        parcel.writeDouble(this.marginValue);
        parcel.writeInt(this.status);
        parcel.writeInt(this.printCount);
        parcel.writeInt(this.sentCount);
        parcel.writeDouble(this.totalWeight);
        parcel.writeString(this.remarks);
        parcel.writeInt(this.version);
        parcel.writeString(this.extraInfo);
    }
}
