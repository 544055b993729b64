// Stand-in for the back-office web service: which stored table each resource of the app reads and writes, and how it is answered.
package backoffice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One line per resource, taken from the app's sync task classes (the resource each task names and
 * the entity class it stores): "[METHOD] resource table [shape] [option...] [filter...]". The table
 * is the entity class name; a line with a method serves only that method and comes before the line
 * without one. Shapes: page (default, {page, numberOfPages, version, inserted, updated}), all (a page of every row, whatever
 * the version: OrderRequestGetTask drops the requests that a fetch of all leaves out), list
 * (data:[rows]), wrap:KEY (data:{KEY:[rows]}), one:KEY (data:{KEY:first row}), stock (per-store
 * stock rows), set:FIELD=PARAM (sets FIELD of the matching rows to the param, when every filter param
 * is given, and lists them), join:KEY=FIELD (data:{KEY: the FIELD of all rows joined by commas, or null when none
 * changed since the version; version}). Options: map:KEY=VALUE (an upload answers {key: the sent row's KEY,
 * value: the stored row's VALUE} instead of mobileId and id), nest:KEY=TABLE.FIELD (each row carries
 * the rows of TABLE whose FIELD is its id, under KEY).
 * A filter "param=field" keeps rows whose field equals the param (or is in it, for an array);
 * "param~f1,f2" keeps rows where any field contains it; "param>field" / "param<field" keep rows whose
 * field is at least / at most the param. The param "[]" is a bare JSON array body, "DeviceUdid" the
 * calling device's header, "CompanyId" its location's.
 * A resource not listed here uses a table of its own name.
 */
final class Resources {
    private static final String[] LINES = {
        "booking/groups DBBookingGroups",
        "booking/headers DBBookingHeader",
        "booking/resources DBBookingResources",
        "booking/retentionTypes DBBookingRetentionType",
        "booking/status/colors DBBookingStatusAttributes",
        "bookings DBBooking",
        "bookings/addons DBBookingAddon",
        "bookings/boarding/logs DBBookingLog",
        "bookings/boarding/schedules DBBookingSchedule",
        "bookings/customerNoteMaps DBBookingCustomerNoteMap",
        "bookings/restrictions DBBookingRestriction",
        "catalog/brands DBBrand",
        "catalog/categories DBCategory",
        "catalog/glcode/maps DBGLCodeProductMap",
        "catalog/glcodes DBGLCode",
        "catalog/kitproductitems DBKitProductItem",
        "catalog/menu/ingredients DBIngredient",
        "catalog/menu/item/modifier/maps DBMenuModifierItemMap",
        "catalog/menu/meal/menus DBMealMenu",
        "catalog/menu/modifier/categoryMaps DBMenuModifierCategoryMap",
        "catalog/menu/modifier/ingredientMaps DBMenuModifierIngredientMap",
        "catalog/menu/modifier/options DBMenuModifierOption",
        "catalog/menu/modifier/productMaps DBMenuModifierProductMap",
        "catalog/menu/modifier/setMaps DBMenuModifierSetMap",
        "catalog/menu/modifier/sets DBMenuModifierSet",
        "catalog/menu/modifiers DBMenuModifier",
        "catalog/menu/product/related DBMenuRelatedProduct",
        "catalog/menu/products DBMenuProduct",
        "catalog/menus DBMenu",
        "catalog/product/addons DBProductAddon",
        "catalog/product/related DBRelatedProduct",
        "catalog/product/taxes DBProductTaxCategoryMap",
        "catalog/product/vendors DBProductVendorMap",
        "catalog/productattributemaps DBProductAttributesMap",
        "catalog/productattributes DBProductAttributes",
        "catalog/productionItems DBProductionItem",
        "catalog/productionItems/productionItemModifierMaps DBProductionItemModifierMap",
        "catalog/productionItems/productionItemProductMaps DBProductionItemProductMap",
        "catalog/restaurant/room DBRestaurantRoom",
        "catalog/restaurant/section DBRestaurantSection",
        "catalog/restaurant/table DBRestaurantObject",
        "catalog/restaurant/table/getRoom DBRestaurantRoom",
        "catalog/restaurant/table/getSection DBRestaurantSection",
        "catalog/restaurant/table/getTable DBRestaurantObject",
        "catalog/specialOrder DBSpecialOrder",
        "catalog/specialOrder/items DBSpecialOrderItem",
        "catalog/vendors DBVendor",
        "common/auditlogs DBAuditLog",
        "common/countries DBCountry",
        "common/creditloanprograms DBCreditLoanProgram CompanyId=companyId",
        "common/currencies DBCurrency",
        "common/currency/denominations DBCurrencyDenomination",
        "common/device/operations DBDeviceOperation DeviceUdid=deviceUniqueId",
        "common/externalMappings DBExternalMapping",
        "common/orderTypes DBOrderType",
        "common/stateProvinces DBStateProvince",
        "common/voidReasons DBVoidReason",
        "customer/addresses DBCustomerAddress",
        "customer/customertypes DBCustomerType",
        "customer/icons DBCustomerCustomIcon",
        "customer/notetypes DBCustomerNoteType",
        "customer/sales DBCustomerSale",
        "customer/signWaivers DBSignedWaiver",
        "customers/questionAnswers DBQuestionnaireQuestionAnswer",
        "employee/goals DBEmployeeGoal",
        "employee/groups DBBookingGroupEmployeeMap",
        "employee/locations DBEmployeeLocationsMap",
        "employee/schedules DBEmployeeSchedule",
        "employee/services DBEmployeeService",
        "employee/timeclockSettings DBTimeClockSettings",
        "employee/timeclocks DBTimeClock",
        "employee/timeclocktypes DBTimeClockDepartment",
        "employees DBEmployee",
        "location/holidays DBCompanyHoliday",
        "location/hours DBCompanyHour",
        "location/partners DBPartner",
        "location/payments/custom DBCustomPaymentMethod CompanyId=companyId",
        "location/refundDetails DBRefundDetails",
        "location/returnDispositions DBReturnDisposition",
        "location/returnReasons DBReturnReason",
        "location/selfcheckout/devices DBKioskDevice",
        "location/selfcheckouts DBSelfCheckout",
        "location/stockunits DBStockUnit",
        "location/tipSettings DBTipSettings CompanyId=companyId",
        "location/waiver/terms DBWaiverTerms",
        "location/waivers DBWaiver",
        "location/walkin DBWalkIn",
        "location/walkin/customers DBWalkInCustomer",
        "locations/payments/settings DBPaymentSettings",
        "memorables Memorable",
        "memorable/settings DBMemorableSettings",
        "order/emails DBOrderEmailReceipt",
        "order/sms DBOrderSmsReceipt",
        "orderDiscounts DBOrderDiscount",
        "orderItem/modifiers DBOrderItemMenuModifier",
        "orderTaxes DBOrderTax",
        "orders DBOrder",
        "orders/delivery DBOrder",
        "orders/requests DBOrderRequest all Status=status",
        "payments DBPayment",
        "pethealth/categories DBPetHealthCategory",
        "pethealth/reportcarditems DBPetReportCardItem",
        "pethealth/reportcards DBPetReportCard",
        "pos/cashmachine/transactions DBCashMachineTransaction",
        "pos/cashregister/get DBCashRegister",
        "pos/cashregisters DBCashRegister",
        "pos/discount/brands DBDiscountBrands",
        "pos/discount/categories DBDiscountAppliedToCategories",
        "pos/discount/products DBDiscountAppliedToProductService",
        "pos/discount/timeRanges DBDiscountTimeRange",
        "pos/discounts DBDiscount",
        "pos/drawerentries DBDrawerEntry",
        "pos/memberships DBMembershipActivation",
        "pos/pinpaddevices DBPinPadDevice",
        "pos/pushpinpaddevices DBPinPadDevice",
        "pos/tokens DBCreditCardToken list customerId=customerId creditCardProviderId=creditCardProviderId",
        "taxcategories DBTaxCategory",
        "taxes DBTax",
        "tips DBTip",
        "v1/bookings DBBooking",
        "v1/catalog/products DBProductService",
        "v1/common/loyaltyprograms DBLoyaltyProgram CompanyId=companyId",
        "v1/customer/groups DBGroup",
        "v1/customer/notes DBCustomerNote",
        "v1/customers/questions DBQuestionnaireQuestion",
        "v1/employee/schedules DBEmployeeSchedule",
        "v1/location/advertisements DBAdvertisements nest:categoryMaps=DBAdvertisementCategoryMap.advertisementId",
        "v1/location/customIcon DBCustomIcon",
        "v1/location/poledisplays DBCustomerDisplay",
        "v1/messageTemplates DBMessageTemplates",
        "v1/orderItems DBOrderItem",
        "v2/bookings DBBooking",
        "v2/customers/sync DBCustomer",
        "v2/employee/accessPermissionRulesMaps DBAccessPermissionRulesMaps",
        "v2/employee/timeclocks DBTimeClock",
        "v2/locations DBCompany",
        "v2/locations/formcustomization/settings DBFormFieldSettings",
        "v3/customers DBCustomer",
        "v4/locations/receiptdesigner/settings DBReceiptDesignerSettings",
        "v5/locations/receiptdesigner/settings DBReceiptDesignerSettings",
        "voids DBVoidReport map:entityMobileId=entityId",
        "customer/notes/sync DBCustomerNote page []=customerId",
        "customer/icons/sync DBCustomerCustomIcon page []=customerId",
        "customer/addresses/sync DBCustomerAddress page []=customerId",
        "memberships/sync DBMembershipInfo page []=customerId",
        "orders/get DBOrder page Orders=id",
        "orderItem/modifiers/get DBOrderItemMenuModifier page orders=orderId",
        "bookings/byorders DBBooking list []=orderId",
        "orderitem/get DBOrderItem list orders=orderId",
        "payment/get DBPayment list orders=orderId",
        "tip/get DBTip list orders=orderId",
        "orderdiscount/get DBOrderDiscount list orders=orderId",
        "ordertax/get DBOrderTax list orders=orderId",
        "common/externalMappings/specific DBExternalMapping list type=entityType ids=entityId",
        "v1/customers/specific DBCustomer list []=id",
        "catalog/products/specific DBProductService list []=id",
        "customer/notes/specific DBCustomerNote list []=id",
        "customer/notes/family DBCustomerNote list parentId=customerId",
        "bookings/specific DBBooking list []=id",
        "bookings/specificAddons DBBookingAddon list []=bookingId",
        "bookings/boarding/logs/specific DBBookingLog list []=bookingId",
        "bookings/boarding/schedules/specific DBBookingSchedule list []=bookingId",
        "bookings/customerNoteMaps/specific DBBookingCustomerNoteMap list []=bookingId",
        "memberships/specific DBMembershipInfo list []=id",
        "order/get DBOrder list id=id",
        "order/requests/update DBOrderRequest set:status=Status Requests=id",
        "customers/answers DBQuestionnaireAnswer list group=group groupIds=groupId",
        "location/walkin/customers/get DBWalkInCustomer list customers=id",
        "customer/memorables Memorable list customerId=customerId",
        "GET pos/memberships DBMembershipInfo list customerId=customerId locationId=companyId",
        "GET pos/packages DBOrderPackageItem list customerId=customerId",
        "v1/orders/search DBOrder list orderId=id employeeId=salesPersonId deviceId=deviceId orderTypeId=orderTypeId customerId=customerId startDate>finalizedDate endDate<finalizedDate",
        "v1/customer/search DBCustomer list query~firstName,lastName,fullName,email,phone,cellPhone,customerCode",
        "v1/customer/search/exact DBCustomer wrap:data customerCode=customerCode cellPhone=cellPhone phone=phone email=email",
        "catalog/product/search DBProductService one:product sku=sku",
        "catalog/products/scan DBProductService stock sku=sku",
        "v1/common/conversations DBConversation wrap:conversations",
        "astro/products AstroProductCode join:products=code",
    };

    static final class Filter {
        final String param;
        final char op;
        final String[] fields;

        Filter(String param, char op, String[] fields) {
            this.param = param;
            this.op = op;
            this.fields = fields;
        }
    }

    static final class Route {
        final String table;
        String shape = "page";
        String mapKey = "mobileId";
        String mapValue = "id";
        String nestKey;
        String nestTable;
        String nestField;
        final List<Filter> filters = new ArrayList<>();

        Route(String table) {
            this.table = table;
        }
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        for (String line : LINES) {
            String[] parts = line.split(" ");
            int first = parts[0].matches("GET|POST") ? 1 : 0;
            Route route = new Route(parts[first + 1]);
            for (int i = first + 2; i < parts.length; i++) {
                String[] option = parts[i].split("[:=.]");
                if (parts[i].startsWith("map:")) {
                    route.mapKey = option[1];
                    route.mapValue = option[2];
                } else if (parts[i].startsWith("nest:")) {
                    route.nestKey = option[1];
                    route.nestTable = option[2];
                    route.nestField = option[3];
                } else if (parts[i].matches("(set|join):.*|[^=~<>]*")) {
                    route.shape = parts[i];
                } else {
                    int at = 0;
                    while ("=~<>".indexOf(parts[i].charAt(at)) < 0) {
                        at++;
                    }
                    route.filters.add(new Filter(parts[i].substring(0, at), parts[i].charAt(at), parts[i].substring(at + 1).split(",")));
                }
            }
            ROUTES.put(first == 1 ? parts[0] + " " + parts[1] : parts[0], route);
        }
    }

    private Resources() {
    }

    /** The route of a resource for a method, or null when the app's tasks name no table for it. */
    static Route get(String method, String resource) {
        Route route = ROUTES.get(method + " " + resource);
        return route != null ? route : ROUTES.get(resource);
    }
}
