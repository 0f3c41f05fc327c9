/*
 * Holds one parsed detail record split into four nested sections (status, base, payment and
 * address), each bound to a JSON object by Gson through the @SerializedName keys rather than the
 * Java field names. A caller deserializes the whole response into the outer class, then reads each
 * section through its getter. The nested objects share no state and only store and return values.
 * Every class in the tree implements Serializable, so the whole object graph can be written with
 * Java serialization. Nothing validates or converts values, so weights, coordinates and amounts
 * reach callers as unparsed strings.
 */
package com.example.dangerouscargodriver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Each section field starts null and stays null when the response lacks its key, so callers must
 * check each getter result before reading nested values. No serialVersionUID is declared, so the
 * runtime derives one from the class shape. Adding, removing or retyping a field changes that
 * value and makes earlier serialized copies unreadable.
 */
public class SgDetailBean implements Serializable {


    /**
     * Returns the instance Gson built, not a copy, so changes made through it are seen by every
     * holder of this bean.
     */
    public StatusInfoDTO getStatusInfo() {
        return statusInfo;
    }

    /**
     * Replaces the whole section reference; null is accepted, and later calls to getStatusInfo
     * then return null.
     */
    public void setStatusInfo(StatusInfoDTO statusInfo) {
        this.statusInfo = statusInfo;
    }


    /**
     * The annotation string, not the field name, is the JSON key. Renaming the field keeps parsing
     * intact, but changing the string breaks the mapping without any error and leaves the field
     * null.
     */
    @SerializedName("status_info")
    private StatusInfoDTO statusInfo;
    @SerializedName("base_info")
    private BaseInfoDTO baseInfo;

    public PaymentInfoDTO getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfoDTO paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @SerializedName("payment_info")
    private PaymentInfoDTO paymentInfo;

    public BaseInfoDTO getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoDTO baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AddressInfoDTO getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfoDTO addressInfo) {
        this.addressInfo = addressInfo;
    }

    /**
     * Declared after its accessors; member order has no effect on Java or on Gson's name-based
     * matching.
     */
    @SerializedName("address_info")
    private AddressInfoDTO addressInfo;


    /**
     * Commission rate, expected freight per ton, freight and netted freight are kept as strings
     * exactly as received, while the two unit fields are ints with initial values. The class has
     * an implicit no-argument constructor, which Gson uses, so the initializers run before parsing
     * and survive whenever the JSON omits the matching key.
     */
    public static class PaymentInfoDTO implements Serializable {

        @SerializedName("commission_rate")
        private String commissionRate;
        @SerializedName("expected_freight_ton")
        private String expectedFreightTon;
        /**
         * The keys "aliPay_account" and "aliPay_name" carry a capital P, while the name field and
         * its accessors use alipayName. Only the annotation strings must match the JSON, so keep
         * them unchanged when renaming Java members.
         */
        @SerializedName("aliPay_account")
        private String aliPayAccount;
        @SerializedName("aliPay_name")
        private String alipayName;
        /**
         * Starts at 0, the same as the int default, so callers cannot tell a missing
         * expected_freight_unit from an explicit 0.
         */
        @SerializedName("expected_freight_unit")
        private int expectedFreightUnit = 0;
        @SerializedName("freight_netting")
        private String freightNetting;
        /**
         * Starts at 1 rather than the int default of 0. A response without commission_unit
         * therefore yields 1, while one that sends 0 yields 0, so code branching on this value
         * sees 1 whenever the key is absent.
         */
        @SerializedName("commission_unit")
        private int commissionUnit = 1;
        @SerializedName("freight")
        private String freight;
        @SerializedName("payment_form")
        private String paymentForm;

        public void setAliPayAccount(String aliPayAccount) {
            this.aliPayAccount = aliPayAccount;
        }

        public String getAliPayAccount() {
            return aliPayAccount;
        }

        public String getAlipayName() {
            return alipayName;
        }

        public void setAlipayName(String alipayName) {
            this.alipayName = alipayName;
        }

        public String getExpectedFreightTon() {
            return expectedFreightTon;
        }

        public void setExpectedFreightTon(String expectedFreightTon) {
            this.expectedFreightTon = expectedFreightTon;
        }

        /**
         * Accepts any int without a range check, so code that consumes the unit must handle values
         * it does not expect.
         */
        public void setExpectedFreightUnit(int expectedFreightUnit) {
            this.expectedFreightUnit = expectedFreightUnit;
        }

        public int getExpectedFreightUnit() {
            return expectedFreightUnit;
        }

        public void setCommissionUnit(int commissionUnit) {
            this.commissionUnit = commissionUnit;
        }

        public int getCommissionUnit() {
            return commissionUnit;
        }

        /**
         * Returns the rate as text. A caller converting it with Double.parseDouble gets a
         * NumberFormatException on an empty or non-numeric string and a NullPointerException when
         * the key was absent.
         */
        public String getCommissionRate() {
            return commissionRate;
        }

        public void setCommissionRate(String commissionRate) {
            this.commissionRate = commissionRate;
        }

        public String getFreightNetting() {
            return freightNetting;
        }

        public void setFreightNetting(String freightNetting) {
            this.freightNetting = freightNetting;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        /**
         * Returns the form as a free string; no set of allowed values is enforced here.
         */
        public String getPaymentForm() {
            return paymentForm;
        }

        public void setPaymentForm(String paymentForm) {
            this.paymentForm = paymentForm;
        }
    }

    /**
     * Carries a status code and its display name as two independent strings. Nothing keeps them
     * consistent, so code that switches on the code should read sgStatus rather than the name.
     */
    public static class StatusInfoDTO implements Serializable {

        @SerializedName("sg_status")
        private String sgStatus;
        @SerializedName("sg_status_name")
        private String sgStatusName;

        public String getSgStatus() {
            return sgStatus;
        }

        public void setSgStatus(String sgStatus) {
            this.sgStatus = sgStatus;
        }

        public String getSgStatusName() {
            return sgStatusName;
        }

        public void setSgStatusName(String sgStatusName) {
            this.sgStatusName = sgStatusName;
        }
    }

    /**
     * Groups creation, scheduling, cargo, contact and invoice fields. Text fields start null and
     * the three int fields start 0, so an absent int key cannot be told apart from a sent 0.
     */
    public static class BaseInfoDTO implements Serializable {

        @SerializedName("create_user_name")
        private String createUserName;
        @SerializedName("create_phone")
        private String createPhone;
        /**
         * create_time and create_time_datetime are separate keys stored independently; neither is
         * derived from the other, so each must be read through its own getter.
         */
        @SerializedName("create_time")
        private String createTime;
        @SerializedName("create_time_datetime")
        private String createTimeDatetime;
        @SerializedName("place_order_auth")
        private int placeOrderAuth;
        @SerializedName("is_self")
        private int isSelf;
        @SerializedName("remark")
        private String remark;
        @SerializedName("sg_id")
        private String sgId;
        @SerializedName("sg_number")
        private String sgNumber;
        @SerializedName("sg_add_way")
        private String sgAddWay;
        /**
         * Load and unload times stay as raw strings; any date parsing or comparison is left to
         * callers, which must handle null and unexpected formats.
         */
        @SerializedName("load_start_time")
        private String loadStartTime;
        @SerializedName("unload_start_time")
        private String unloadStartTime;
        @SerializedName("sg_weight")
        private String sgWeight;
        @SerializedName("sg_name")
        private String sgName;
        @SerializedName("truck_class_name")
        private String truckClassName;
        @SerializedName("truck_class_id")
        private String truckClassId;
        @SerializedName("sg_class_name")
        private String sgClassName;
        @SerializedName("sg_class_id")
        private String sgClassId;
        @SerializedName("sg_class_icon")
        private String sgClassIcon;
        @SerializedName("sg_contact")
        private String sgContact;
        @SerializedName("sg_contact_phone")
        private String sgContactPhone;
        @SerializedName("duty_paragraph")
        private String dutyParagraph;
        @SerializedName("invoice_co_name")
        private String invoiceCoName;
        @SerializedName("need_invoice")
        private int needInvoice;


        public String getDutyParagraph() {
            return dutyParagraph;
        }

        public void setDutyParagraph(String dutyParagraph) {
            this.dutyParagraph = dutyParagraph;
        }

        public String getInvoiceCoName() {
            return invoiceCoName;
        }

        public void setInvoiceCoName(String invoiceCoName) {
            this.invoiceCoName = invoiceCoName;
        }

        /**
         * Returns 0 both when the server sends 0 and when need_invoice is missing; the invoice
         * strings are not cleared or checked against this flag.
         */
        public int getNeedInvoice() {
            return needInvoice;
        }

        public void setNeedInvoice(int needInvoice) {
            this.needInvoice = needInvoice;
        }

        /**
         * Field and accessors keep the snake_case name of the msds_id key. The field is declared
         * below its accessors, which Java and Gson both allow.
         */
        public String getMsds_id() {
            return msds_id;
        }

        public void setMsds_id(String msds_id) {
            this.msds_id = msds_id;
        }

        @SerializedName("msds_id")
        private String msds_id;

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public void setCreatePhone(String createPhone) {
            this.createPhone = createPhone;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreatePhone() {
            return createPhone;
        }

        public String getCreateTimeDatetime() {
            return createTimeDatetime;
        }

        public void setCreateTimeDatetime(String createTimeDatetime) {
            this.createTimeDatetime = createTimeDatetime;
        }

        public int getPlaceOrderAuth() {
            return placeOrderAuth;
        }

        public void setPlaceOrderAuth(int placeOrderAuth) {
            this.placeOrderAuth = placeOrderAuth;
        }

        /**
         * Returns the raw int; its meaning comes only from the response, and the default 0 also
         * appears when is_self is missing.
         */
        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * The id is a string, so comparisons must use equals, not ==, and may meet null when the
         * key was absent.
         */
        public String getSgId() {
            return sgId;
        }

        public void setSgId(String sgId) {
            this.sgId = sgId;
        }

        public String getSgNumber() {
            return sgNumber;
        }

        public void setSgNumber(String sgNumber) {
            this.sgNumber = sgNumber;
        }

        public String getSgAddWay() {
            return sgAddWay;
        }

        public void setSgAddWay(String sgAddWay) {
            this.sgAddWay = sgAddWay;
        }

        public String getLoadStartTime() {
            return loadStartTime;
        }

        public void setLoadStartTime(String loadStartTime) {
            this.loadStartTime = loadStartTime;
        }

        public String getUnloadStartTime() {
            return unloadStartTime;
        }

        public void setUnloadStartTime(String unloadStartTime) {
            this.unloadStartTime = unloadStartTime;
        }

        public String getSgWeight() {
            return sgWeight;
        }

        public void setSgWeight(String sgWeight) {
            this.sgWeight = sgWeight;
        }

        public String getSgName() {
            return sgName;
        }

        public void setSgName(String sgName) {
            this.sgName = sgName;
        }

        public String getTruckClassName() {
            return truckClassName;
        }

        public void setTruckClassName(String truckClassName) {
            this.truckClassName = truckClassName;
        }

        public String getTruckClassId() {
            return truckClassId;
        }

        public void setTruckClassId(String truckClassId) {
            this.truckClassId = truckClassId;
        }

        public String getSgClassName() {
            return sgClassName;
        }

        public void setSgClassName(String sgClassName) {
            this.sgClassName = sgClassName;
        }

        public String getSgClassId() {
            return sgClassId;
        }

        public void setSgClassId(String sgClassId) {
            this.sgClassId = sgClassId;
        }

        public String getSgClassIcon() {
            return sgClassIcon;
        }

        public void setSgClassIcon(String sgClassIcon) {
            this.sgClassIcon = sgClassIcon;
        }

        public String getSgContact() {
            return sgContact;
        }

        public void setSgContact(String sgContact) {
            this.sgContact = sgContact;
        }

        public String getSgContactPhone() {
            return sgContactPhone;
        }

        public void setSgContactPhone(String sgContactPhone) {
            this.sgContactPhone = sgContactPhone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * Describes an origin and a destination with matching region, id, detail text and coordinate
     * keys, plus one distance string. Coordinates and distance stay strings, so map or routing
     * code must parse them and handle null or empty values itself.
     */
    public static class AddressInfoDTO implements Serializable {

        @SerializedName("from_province")
        private String fromProvince;
        @SerializedName("from_city")
        private String fromCity;
        @SerializedName("from_town")
        private String fromTown;
        @SerializedName("from_id")
        private String fromId;
        @SerializedName("from_info")
        private String fromInfo;
        @SerializedName("to_province")
        private String toProvince;
        @SerializedName("to_city")
        private String toCity;
        @SerializedName("to_town")
        private String toTown;
        @SerializedName("to_id")
        private String toId;
        @SerializedName("to_info")
        private String toInfo;
        @SerializedName("from_lat")
        private String fromLat;
        @SerializedName("from_lng")
        private String fromLng;
        @SerializedName("to_lat")
        private String toLat;
        @SerializedName("to_lng")
        private String toLng;
        @SerializedName("distance")
        private String distance;

        public void setFromLng(String fromLng) {
            this.fromLng = fromLng;
        }

        /**
         * Pair this with getFromLat, not getToLat, when building a point. The from and to sets are
         * stored independently, so either one may be only partly present.
         */
        public String getFromLng() {
            return fromLng;
        }

        public void setFromLat(String fromLat) {
            this.fromLat = fromLat;
        }

        public String getFromLat() {
            return fromLat;
        }

        public void setToLng(String toLng) {
            this.toLng = toLng;
        }

        public String getToLng() {
            return toLng;
        }

        public void setToLat(String toLat) {
            this.toLat = toLat;
        }

        public String getToLat() {
            return toLat;
        }

        public String getFromProvince() {
            return fromProvince;
        }

        public void setFromProvince(String fromProvince) {
            this.fromProvince = fromProvince;
        }

        public String getFromCity() {
            return fromCity;
        }

        public void setFromCity(String fromCity) {
            this.fromCity = fromCity;
        }

        public String getFromTown() {
            return fromTown;
        }

        public void setFromTown(String fromTown) {
            this.fromTown = fromTown;
        }

        /**
         * Holds the origin id as text with no link to the province, city and town strings; nothing
         * here checks that they agree.
         */
        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getFromInfo() {
            return fromInfo;
        }

        public void setFromInfo(String fromInfo) {
            this.fromInfo = fromInfo;
        }

        public String getToProvince() {
            return toProvince;
        }

        public void setToProvince(String toProvince) {
            this.toProvince = toProvince;
        }

        public String getToCity() {
            return toCity;
        }

        public void setToCity(String toCity) {
            this.toCity = toCity;
        }

        public String getToTown() {
            return toTown;
        }

        public void setToTown(String toTown) {
            this.toTown = toTown;
        }

        public String getToId() {
            return toId;
        }

        public void setToId(String toId) {
            this.toId = toId;
        }

        public String getToInfo() {
            return toInfo;
        }

        public void setToInfo(String toInfo) {
            this.toInfo = toInfo;
        }

        /**
         * Returns the distance exactly as sent, with no unit attached here, so any formatting or
         * unit conversion happens in the caller.
         */
        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
