/*
 * A node in a calculation expression tree from the server. countValue evaluates the tree
 * recursively against form item values and a named data map. A node may hold a literal value, a
 * variable that names a form item or a map entry, child items combined with the node's operation,
 * and args passed to the functions percentage, timediff or abs; distance is handled separately.
 * getCalculatedItemsList walks the same tree to collect the referenced form item IDs. A null
 * Double means no value, and the negative flag flips the sign of a node's final result.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CalculatedFormItemValue;
import com.ixvoto.nestforms.domain.model.CalculatedOperation;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class CalculatedItem {

    @SerializedName("function")
    @Expose
    private String function;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("operation")
    @Expose
    private String operation;
    @SerializedName("variable")
    @Expose
    private String variable;
    @SerializedName("negative")
    @Expose
    private Boolean negative;
    /**
     * Starts as an empty list, but an explicit JSON null makes Gson set it to null.
     */
    @SerializedName("items")
    @Expose
    private List<CalculatedItem> items = new ArrayList<>();
    @SerializedName("args")
    @Expose
    private List<CalculatedItem> args = null;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CalculatedItem> getArgs() {
        return args;
    }

    public void setArgs(List<CalculatedItem> args) {
        this.args = args;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Boolean getNegative() {
        return negative;
    }

    public void setNegative(Boolean negative) {
        this.negative = negative;
    }

    /**
     * If there are no items but there is a variable, builds one child that carries the same
     * variable and negative flag, and stores it so later calls return the same list. countValue
     * reads the field directly and does not use this substitute.
     */
    public List<CalculatedItem> getItems() {

        if (items == null && getVariable() != null) {
            List<CalculatedItem> list = new ArrayList<>();
            CalculatedItem item = new CalculatedItem();
            item.setNegative(this.getNegative());
            item.setVariable(getVariable());
            list.add(item);
            items = list;
        }

        return items;
    }

    public void setItems(List<CalculatedItem> items) {
        this.items = items;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * Depth-first: this node's own form item ID comes first, then those from items, then those
     * from args. Duplicates are kept.
     */
    public List<Integer> getCalculatedItemsList() {
        List<Integer> result = new ArrayList<>();
        if (variable != null && variable.contains("fi:")) {
            result.add(getFormItemIDFromString(this.variable));
        }
        if (items != null && items.size() > 0) {
            for (CalculatedItem ci : items) {
                result.addAll(ci.getCalculatedItemsList());
            }
        }

        if (getArgs() != null && getArgs().size() > 0) {
            for (CalculatedItem ci : getArgs()) {
                result.addAll(ci.getCalculatedItemsList());
            }
        }
        return result;
    }

    private Integer getFormItemIDFromString(String str) {
        // Drops the first four characters and the last one, so for example {fi:12} yields 12. A
        // non-numeric remainder throws NumberFormatException.
        return Integer.parseInt(str.substring(4, str.length() - 1));
    }

    /**
     * An operand that maps to NONE gives null.
     */
    private Double countWithOperand(final String operand, final Double value1, final Double value2) throws InvalidKeyException {

        CalculatedOperation calculatedOperation = CalculatedOperation.getValueByOperand(operand);

        if (calculatedOperation == CalculatedOperation.NONE) {
            return null;
        }

        // for add/subtraction ignore nulls. if both values are null return null for others then null if any of them is null
        switch (calculatedOperation) {
            case ADDITION:
                if (value1 == null && value2 == null) {
                    return null;
                } else {
                    // For addition and subtraction a single null counts as 0, so 5 + null = 5 and
                    // null - 3 = -3.
                    return (value1 == null ? 0 : value1) + (value2 == null ? 0 : value2);
                }
            case SUBTRACTION:
                if (value1 == null && value2 == null) {
                    return null;
                } else {
                    return (value1 == null ? 0 : value1) - (value2 == null ? 0 : value2);
                }
            default:
                // Every other operation needs both values; one null makes the whole result null.
                if (value1 == null || value2 == null) {
                    return null;
                }

                switch (calculatedOperation) {
                    case MULTIPLICATION:
                        return value1 * value2;
                    case DIVISION:
                        // Division by zero throws instead of returning infinity.
                        if (value2 == 0) {
                            throw new InvalidKeyException("Dividing by zero!");
                        }
                        return value1 / value2;
                    case POWER:
                        return Math.pow(value1, value2);
                    default:
                    case NONE:
                        throw new InvalidKeyException("Not supported operand");
                }
        }
    }

    private Double countAbs(final Double value) {
        if (value == null) {
            return null;
        }
        return Math.abs(value);
    }

    /**
     * Sums the leg distances between consecutive points. Any entry that is not a location, or that
     * has no value, makes the whole result null. One point gives null, because distance is only
     * set from the second point on.
     */
    private Double countDistance(List<CalculatedFormItemValue> list) {
        Double distance = null;
        for (int i = 0; i < list.size(); i++) {
            CalculatedFormItemValue item = list.get(i);
            if (!(item instanceof CalculatedFormItemValue.CalculatedFormItemLocation)) {
                return null;
            }
            CalculatedFormItemValue.CalculatedFormItemLocation location = (CalculatedFormItemValue.CalculatedFormItemLocation) item;
            if (location.getValue() == null) {
                return null;
            }

            if (i != 0) {
                // This cast is safe because the previous entry was already checked as a location
                // in the earlier iteration.
                Location before = ((CalculatedFormItemValue.CalculatedFormItemLocation) list.get(i - 1)).getValue();
                Location current = location.getValue();

                if (distance == null) {
                    distance = 0.0;
                }
                distance += distanceTo(before, current);
            }

        }
        return distance;
    }

    // * Calculate distance between 2 gps points in meter. Uses the spherical law of cosines
    private Double distanceTo(Location start, Location stop) {
        double R = 6371; // Radius of the earth in km
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.toRadians(stop.getLatitude());
        double lon2 = Math.toRadians(stop.getLongitude());

        // Clamps the cosine into [-1, 1] because rounding can push it just outside the range, and
        // acos would then return NaN. For example, two points one degree of latitude apart on one
        // meridian give 6371 × 0.017453 ≈ 111.19 km.
        Double distance = R * Math.acos(Math.max(-1.0, Math.min(1.0,
                Math.sin(lat1) * Math.sin(lat2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))));

        Double meters = distance * 1000; // meters
        Timber.d("Calculated distance: %f", meters);
        return meters;
    }

    /**
     * Needs exactly two non-null args, given in milliseconds, and returns the difference in whole
     * seconds.
     */
    private Double countTimeDiff(Double[] args) {
        if (args == null || args.length != 2) {
            return null;
        }

        Double start = args[0], stop = args[1];
        if (start == null || stop == null) {
            return null;
        }

        start = Math.floor(start / 1000);
        stop = Math.floor(stop / 1000);
        // 31,536,000 seconds is one year. It separates small time-of-day values from absolute
        // timestamps; mixing the two kinds gives null.
        if ((start > 365 * 24 * 60 * 60) != (stop > 365 * 24 * 60 * 60)) {
            return null;
        }
        if (start < 365 * 24 * 60 * 60) {
            // time-of-day values: stop before start means the next day
            if (stop < start) {
                // For example, start 23:00 is 82800 s and stop 01:00 is 3600 s. Stop becomes 90000
                // s, so the result is 7200 s.
                stop += 24 * 60 * 60; // should be plus one day
            }
        }

        return stop - start;
    }

    /**
     * The steps run in this order: distance returns early, then the literal value and variable set
     * a starting value, then the children are folded in, then a function over args replaces the
     * value, and finally the sign is applied. defaultOperation is the parent's operation, so nodes
     * without their own operation inherit it.
     */
    public Double countValue(List<CalculatedFormItemValue> list, HashMap<String, Double> dataList, String defaultOperation, Double defaultValue) throws InvalidKeyException {
        //if no local value for form item, use server value
        String currFunction = this.function;
        boolean isNegative = Boolean.TRUE.equals(this.negative);

        //if function = distance, use location data from form items values
        if (currFunction != null && currFunction.equals("distance")) {
            // This returns before the sign is applied, so negative has no effect on distance.
            return countDistance(list);
        }

        String currOperation = (this.operation == null ? defaultOperation : this.operation);
        // A non-numeric value throws NumberFormatException.
        Double currValue = (this.value == null ? null : Double.parseDouble(this.value));

        if (this.variable != null) {
            if (this.variable.contains("fi:")) {
                int fiId = getFormItemIDFromString(this.variable);
                boolean found = false;
                for (CalculatedFormItemValue formItem : list) {
                    if (formItem instanceof CalculatedFormItemValue.CalculatedFormItemDouble && formItem.getFormItem().getId() == fiId) {
                        // The first double item whose ID matches is either taken as the value or
                        // combined with the literal using the operation.
                        if (currValue == null) {
                            currValue = ((CalculatedFormItemValue.CalculatedFormItemDouble) formItem).getValue();
                        } else {
                            currValue = countWithOperand(currOperation, currValue, ((CalculatedFormItemValue.CalculatedFormItemDouble) formItem).getValue());
                        }
                        found = true;
                        break;
                    }
                }
                // When no matching item exists, defaultValue replaces the literal value as well.
                if (!found) {
                    currValue = defaultValue;
                }
            } else if (dataList.containsKey(this.variable)) {
                // A map entry replaces the literal only when the key is present; otherwise the
                // literal stands.
                currValue = dataList.get(this.variable);
            }

        }
        int count = 0;
        // Folds the children from left to right. For example, with an addition operation, value 2
        // and children 3 and 4 give 2 + 3 = 5, then 5 + 4 = 9. The first child seeds the value
        // when nothing is set yet.
        for (CalculatedItem subItem : this.items == null ? new ArrayList<CalculatedItem>() : this.items) {
            Double subValue = subItem.countValue(list, dataList, currOperation, defaultValue);

            if (currValue == null && count == 0) {
                currValue = subValue;
            } else {
                currValue = countWithOperand(currOperation, currValue, subValue);
            }
            count++;
        }

        if (getArgs() != null && getArgs().size() > 0) {

            Double[] argsValues = new Double[getArgs().size()];
            Double[] argsMax = new Double[getArgs().size()];
            int pos = 0;
            for (CalculatedItem arg : getArgs()) {
                Double tmpDefaultValue = defaultValue;
                if (currFunction != null && currFunction.equals("timediff")) {
                    // For timediff, missing items yield null instead of the default, so
                    // countTimeDiff returns null rather than computing from a placeholder.
                    tmpDefaultValue = null;
                }
                argsValues[pos] = arg.countValue(list, dataList, currOperation, tmpDefaultValue);

                if (arg.getVariable() != null) {
                    if (arg.variable.contains("fi:")) {
                        int fiId = getFormItemIDFromString(arg.getVariable());
                        for (CalculatedFormItemValue formItem : list) {
                            if (formItem.getFormItem().getId() == fiId) {
                                // The maximum is the item's max value times its clone count, or
                                // times 1 when the count is not positive. For example, max 10 with
                                // 3 clones gives 30. The match here does not check the item's
                                // value type.
                                argsMax[pos] = formItem.getFormItem().getMaxValue() == null ? null : Double.valueOf(formItem.getFormItem().getMaxValue().doubleValue() * (formItem.getFormItem().getCloneCount() > 0 ? formItem.getFormItem().getCloneCount() : 1));
                                break;
                            }
                        }
                    }
                }
                pos++;
            }

            // A function with no args skips this switch, so the value built from the literal,
            // variable and items is kept. abs uses only the first arg.
            if (currFunction != null) {
                switch (currFunction) {
                    case "percentage":
                        currValue = CalculatedItemExtKt.countPercentage(argsValues, argsMax);
                        break;
                    case "timediff":
                        currValue = countTimeDiff(argsValues);
                        break;
                    case "abs":
                        currValue = countAbs(argsValues[0]);
                        break;
                    default:
                        // Any other function name that reaches this point throws.
                        throw new InvalidKeyException("Not supported function " + currFunction);
                }
            }
        }

        if (currValue == null) {
            return null;
        }
        return currValue * (isNegative ? -1 : 1);
    }

}
