package com.velmeren.UI.Modules.CustomerDisplay.Order;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * What a tip selector needs: the total tips are counted on, the amount being paid, the register's
 * tip levels and tip settings. It travels from the register to the customer display as JSON; the
 * adapters carry the levels and settings by value.
 */
public class TipsInfo {
    private final double mTippableTotal;
    private final double mPaymentTotal;
    private final ArrayList<DBTip.Level> mTipLevels;
    private final DBTipSettings mTipSettings;

    public TipsInfo(double tippableTotal, double paymentTotal) {
        mTippableTotal = tippableTotal;
        mPaymentTotal = paymentTotal;
        mTipLevels = DBTip.defaultTipLevels();
        mTipSettings = DBTipSettings.currentTipSettings();
    }

    public double getTippableTotal() {
        return mTippableTotal;
    }

    public double getPaymentTotal() {
        return mPaymentTotal;
    }

    public ArrayList<DBTip.Level> getTipLevels() {
        return mTipLevels;
    }

    /**
     * Writes each level's number, value and type. Reading stores them as this device's levels,
     * because a level always reads its value and type from the settings.
     */
    public static class TipsLevelsAdapter implements JsonSerializer<ArrayList<DBTip.Level>>, JsonDeserializer<ArrayList<DBTip.Level>> {
        private static final String LEVEL = "level";
        private static final String VALUE = "value";
        private static final String TYPE = "type";

        @Override
        public JsonElement serialize(ArrayList<DBTip.Level> levels, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            for (DBTip.Level level : levels) {
                JsonObject json = new JsonObject();
                json.addProperty(LEVEL, level.getLevel());
                json.addProperty(VALUE, level.getValue());
                json.addProperty(TYPE, level.getType().name());
                array.add(json);
            }
            return array;
        }

        @Override
        public ArrayList<DBTip.Level> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ArrayList<DBTip.Level> levels = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                DBTip.Level level = new DBTip.Level(object.get(LEVEL).getAsInt());
                level.setValue(object.get(VALUE).getAsInt());
                level.setType(DBTip.Level.Type.valueOf(object.get(TYPE).getAsString()));
                level.save();
                levels.add(level);
            }
            return levels;
        }
    }

    /**
     * Carries the settings' preset tip values (the tipSettings JSON) rather than the whole record.
     */
    public static class TipsSettingsAdapter implements JsonSerializer<DBTipSettings>, JsonDeserializer<DBTipSettings> {
        private static final String TIP_SETTINGS = "tipSettings";

        @Override
        public JsonElement serialize(DBTipSettings settings, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty(TIP_SETTINGS, settings.tipSettings);
            return json;
        }

        @Override
        public DBTipSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            DBTipSettings settings = new DBTipSettings();
            JsonElement tipSettings = json.getAsJsonObject().get(TIP_SETTINGS);
            settings.tipSettings = tipSettings == null || tipSettings.isJsonNull() ? null : tipSettings.getAsString();
            return settings;
        }
    }
}
