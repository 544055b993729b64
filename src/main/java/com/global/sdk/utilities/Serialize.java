package com.global.sdk.utilities;

import com.global.sdk.builders.TerminalTransactionBuilder;
import com.global.sdk.entities.Constants;
import com.global.sdk.entities.TransactionEntities;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.BuilderException;
import com.global.sdk.utilities.logging.NucleusLogger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Serialize {

    private static JSONObject _data;
    private static TransactionEntities _entities;

    /**
     * Returns the Transaction Entity built by the last parse
     * @return TransactionEntities
     */
    public static TransactionEntities getEntities () {
        return _entities;
    }


    /**
     * Parses the Builder object into a JSON object that can be sent to the terminal<br>
     * @param builder - Builder object for the respective transaction
     * @return String - Builder for the transaction serialized as a string
     * @throws ApiException
     */
    public static <T extends TerminalTransactionBuilder> String parse(T builder) throws ApiException {
        try {
            _entities = new TransactionEntities();
            setCommonEntities(builder);
            setTransactionEntities(builder);
            return conditionalCommand();
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 28:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }
    }


    private static <T extends TerminalTransactionBuilder> void setCommonEntities(T builder) throws ApiException {
        try {

            _entities = new TransactionEntities();
            Class commonBuilderClass = builder.getClass().getSuperclass();
            Field[] declaredFields= commonBuilderClass.getDeclaredFields();
            String[] elements = {"_type", "_ecrId", "_requestId"};

            for (Field f : declaredFields) {
                String fieldName = f.getName();
                if(anyFrom(elements, fieldName)) {
                    f.setAccessible(true);
                    Object value = f.get(builder);
                    if(fieldName.equals("_type")){
                        fieldName = "_response";
                        value = ((Enum<?>) value).name();
                    }
                    Field field = _entities.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(_entities, value);
                }
            }
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 49:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }
    }


    private static <T extends TerminalTransactionBuilder> void setTransactionEntities(T builder) throws ApiException {
        try {
            Class transactionBuilderClass = builder.getClass();
            Class commonBuilderClass = transactionBuilderClass.getSuperclass();
            Class transactionEntitiesClass = _entities.getClass();
            Field[] declaredFieldsInBuilderClass = transactionBuilderClass.getDeclaredFields();
            Locale bDefault;

            for (Field builderField : declaredFieldsInBuilderClass) {
                String builderFieldName = builderField.getName();
                builderField.setAccessible(true);
                Object builderValue = builderField.get(builder);
                if(builderValue != null){
                    for (Field entityField : transactionEntitiesClass.getDeclaredFields()) {
                        String entityFieldName = entityField.getName();
                        if(entityFieldName.equals(builderFieldName)) {
                            entityField.setAccessible(true);

                            if(builderValue instanceof BigDecimal){
                                bDefault = Locale.getDefault();
                                Locale.setDefault(Locale.ENGLISH);

                                switch (entityFieldName){
                                    case "_amount":
                                    case "_authorizedAmount":
                                        DecimalFormat df = new DecimalFormat("#####.00");
                                        df.setRoundingMode(RoundingMode.HALF_UP);
                                        builderValue = new BigDecimal(df.format(builderValue));
                                        break;
                                    case "_baseAmount":
                                        df = new DecimalFormat("#######.00");
                                        df.setRoundingMode(RoundingMode.HALF_UP);
                                        builderValue = new BigDecimal(df.format(builderValue));
                                        break;
                                    case "_tipAmount":
                                    case "_taxAmount":
                                        df = new DecimalFormat("######.00");
                                        df.setRoundingMode(RoundingMode.HALF_UP);
                                        builderValue = new BigDecimal(df.format(builderValue));
                                        break;
                                    default:
                                        throw new BuilderException("No such field named: " + entityFieldName);
                                }
                                Locale.setDefault(bDefault);
                            }

                            entityField.set(_entities, builderValue);
                            break;
                        }
                    }
                }
            }

            Field[] declaredFieldsInCommonClass = commonBuilderClass.getDeclaredFields();
            for (Field commonField : declaredFieldsInCommonClass) {
                String commonFieldName = commonField.getName();
                commonField.setAccessible(true);
                Object commonValue = commonField.get(builder);
                if(commonValue != null) {
                    for (Field entityField : transactionEntitiesClass.getDeclaredFields()) {
                        String entityFieldName = entityField.getName();
                        if(entityFieldName.equals(commonFieldName)) {
                            entityField.setAccessible(true);
                            if(entityField.get(_entities) == null){
                                if(commonValue instanceof BigDecimal){
                                    bDefault = Locale.getDefault();
                                    Locale.setDefault(Locale.ENGLISH);

                                    switch (entityFieldName){
                                        case "_totalAmount":
                                            DecimalFormat df = new DecimalFormat("########.00");
                                            df.setRoundingMode(RoundingMode.HALF_UP);
                                            commonValue = new BigDecimal(df.format(commonValue));
                                            break;
                                        case "_cashBackAmount":
                                        case "_prescriptionAmount":
                                        case "_clinicAmount":
                                        case "_dentalAmount":
                                        case "_visionOpticalAmount":
                                            df = new DecimalFormat("######.00");
                                            df.setRoundingMode(RoundingMode.HALF_UP);
                                            commonValue = new BigDecimal(df.format(commonValue));
                                            break;
                                        default:
                                            throw new BuilderException("No such field named: " + entityFieldName);
                                    }
                                    Locale.setDefault(bDefault);
                                }
                                entityField.set(_entities, commonValue);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 86:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }
    }


    /**
     * Builds the JSON message for the terminal from the transaction entities
     * @return string
     * @throws ApiException
     */
    private static String jsonSerialize() throws ApiException {
        try {
            JSONObject data = new JSONObject();
            JSONObject ret = new JSONObject();

            setJSONBody();
            if(_data.length() > 0)
                data.put("data", _data);

            data.put("EcrId", _entities.getEcrId());
            data.put("requestId", _entities.getRequestId());
            data.put("command", _entities.getCommand());

            ret.put("data", data);
            ret.put("message", "MSG");

            return ret.toString();
        }
        catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 188:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new ApiException(e.getMessage());
        }
    }


    private static void setJSONBody() throws BuilderException {
        try {
            _data = new JSONObject();
            _data.put("password", _entities.getPassword(
                    _entities.getMerchatNumber(),
                    _entities.getDeviceSerialNum(),
                    _entities.getTerminalDate()));
            if(_entities.getParamList().length() != 0) {
                _data.put("params", _entities.getParamList());
            }
            compileJSONObject(Constants.PARAMS, Constants.TRANSACTION);
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 218:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }
    }


    private static void compileJSONObject(String[]... allObjectArrays) throws BuilderException {
        try {
            Class transactionEntitiesClass = _entities.getClass();
            for (String[] objectArray : allObjectArrays) {
                JSONObject objectData = new JSONObject();

                for (Field field : transactionEntitiesClass.getDeclaredFields()) {
                    String fieldName = field.getName();

                    if (anyFrom(objectArray, fieldName)) {
                        field.setAccessible(true);
                        fieldName = fieldName.substring(1);
                        Class fieldClass = field.getType();
                        Object obj = field.get(_entities);
                        if (obj != null) {
                            if (fieldClass.isArray()) {
                                JSONArray jsonArray = new JSONArray();
                                Object[] array = (Object[]) obj;

                                for (Object val : array) {
                                    jsonArray.put(val);
                                }
                                objectData.put(fieldName, jsonArray);
                            } else if (objectArray == Constants.PARAMS && fieldName.equals("paramCardIsHSAFSA")) {
                                objectData.put("cardIsHSAFSA", obj.toString());
                            } else {
                                objectData.put(fieldName, obj.toString());
                            }
                        }
                    }
                }
                if (objectData.length() > 0)
                    _data.put(objectArray[0], objectData);
            }
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 233:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }
    }


    private static <T> T setJSONObject(JSONObject jsonObject, T newObject) throws BuilderException {
        try {
            Object returnObject = null;
            Class newObjectClass = newObject.getClass();
            Iterator<String> keys = jsonObject.keys();

            do {
                String key = keys.next();
                char firstChar = key.charAt(0);
                // JSON keys map to "_"-prefixed fields starting with a lower-case letter
                String fieldName = "_" + (!Character.isLowerCase(firstChar)
                        ? Character.toLowerCase(firstChar) + key.substring(1) : key);
                Object value = jsonObject.get(key);
                Field assignField = newObjectClass.getDeclaredField(fieldName);

                Class assignFieldClazz = assignField.getType();

                assignField.setAccessible(true);

                if (value instanceof JSONObject) {
                    returnObject = setJSONObject((JSONObject) value, assignFieldClazz.newInstance());
                } else if (value instanceof JSONArray) {
                    Object arrayObject = Array.newInstance(assignFieldClazz.getComponentType(), ((JSONArray) value).length());
                    returnObject = setJSONArray((JSONArray) value, arrayObject);
                }

                if (returnObject != null) {
                    assignField.set(newObject, returnObject);
                    returnObject = null;
                } else {
                    Object stringValue = value.toString();
                    if (assignFieldClazz.equals(Integer.class)) {
                        stringValue = Integer.parseInt(stringValue.toString());
                    } else if (assignFieldClazz.equals(BigDecimal.class)) {
                        stringValue = new BigDecimal(stringValue.toString());
                    } else if (assignFieldClazz.equals(Long.class)) {
                        stringValue = Long.parseLong(stringValue.toString());
                    }
                    assignField.set(newObject, stringValue);
                }
            } while (keys.hasNext());
            return newObject;
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 282:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException("No such field named: " + e.getMessage());
        }

    }


    private static <T> T setJSONArray(JSONArray jsonArray, T newObject) throws BuilderException {
        Object arrayObject = null;
        try {
            Class arrayClass = newObject.getClass();
            Class componentType = arrayClass.getComponentType();
            arrayObject = Array.newInstance(componentType, jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator keys = jsonObject.keys();
                Object element = componentType.newInstance();

                do {
                    String key = (String) keys.next();
                    char firstChar = key.charAt(0);
                    String finalKey = "_" + (!Character.isLowerCase(firstChar)
                            ? Character.toLowerCase(firstChar) + key.substring(1) : key);
                    Object value = jsonObject.get(key);

                    Field tempField = null;
                    for (Field field : componentType.getDeclaredFields()) {

                        if (field.getName().equals(finalKey)) {
                            tempField = field;
                            break;
                        }
                    }

                    // keys without a matching field are skipped
                    if (tempField == null)
                        continue;

                    Class assignFieldClazz = tempField.getType();
                    Object object = null;

                    tempField.setAccessible(true);

                    if (value instanceof JSONObject) {
                        object = setJSONObject((JSONObject) value, assignFieldClazz.newInstance());
                    } else if (value instanceof JSONArray) {
                        object = Array.newInstance(assignFieldClazz.getComponentType(), ((JSONArray) value).length());
                        object = setJSONArray((JSONArray) value, object);
                    }

                    if (object != null) {
                        tempField.set(element, object);
                        object = null;
                    } else {
                        if (assignFieldClazz.equals(Integer.class)) {
                            value = Integer.parseInt(value.toString());
                        } else if (assignFieldClazz.equals(BigDecimal.class)) {
                            value = new BigDecimal(value.toString());
                        }
                        tempField.set(element, value);
                    }
                } while (keys.hasNext());

                Array.set(arrayObject, i, element);
            }
        } catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 345:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new BuilderException(e.getMessage());
        }

        return (T) (arrayObject == null ? newObject : arrayObject);
    }


    private static String sendCommand(String command) throws ApiException {
        TerminalUtilities.withStxValue(command);
        try {
            if(command.contains("\u0002")) {
                return command + System.lineSeparator();
            }

            JSONObject data = new JSONObject();
            JSONObject message = new JSONObject(command);

            data.put("message", "MSG");
            data.put("data", message);

            return data.toString();
        }
        catch (Exception e) {
            NucleusLogger.addLog(NucleusLogger.logBuilder()
                    .message("Line 188:" + e.getMessage())
                    .tag("TerminalUtilities")
                    .errorCode("ErrorCode: 2"));
            throw new ApiException(e.getMessage());
        }
    }


    private static String conditionalCommand() throws ApiException {
        if (_entities.getCommand().equals("SendCommand")) {
            if (_entities.getData() != null)
                return sendCommand(_entities.getData());
            else
                throw new ApiException("cannot be empty for this transaction type");
        } else {
            return jsonSerialize();
        }
    }


    private static boolean anyFrom(Object[] arr, Object element) {
        for (Object val : arr) {
            if (val.equals(element)) return true;
        }
        return false;
    }
}
