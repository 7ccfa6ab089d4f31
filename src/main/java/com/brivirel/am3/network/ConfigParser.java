/*
 * Builds a Config from a JSON stream, or returns null if anything in the pass throws. The whole
 * document is read with a streaming JsonReader, and a few subtrees are copied into org.json
 * objects so they can be looked up by key. parse creates a fresh Config in the config field and
 * sets its country code first. It then walks the top-level sections, and each helper writes
 * straight into that shared object. Keys that are not recognized, and values of an unexpected
 * kind, are skipped rather than rejected, while a few structural mismatches throw and cancel the
 * whole result.
 */
package com.brivirel.am3.network;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;


import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignType;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.Filter;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.message.action.ActionType;
import com.brivirel.am3.message.creative.Creative;
import com.brivirel.am3.message.creative.CreativeSet;
import com.brivirel.am3.rule.Condition;
import com.brivirel.am3.rule.ConditionComparator;
import com.brivirel.am3.rule.param.TextParams;
import com.brivirel.am3.rule.param.RuleParams;
import com.brivirel.am3.rule.param.ListParams;

import storage.KeyValueStore;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigParser {

  /**
   * The Config being built. Each parse call replaces it and every helper writes into it, so the
   * helpers only give meaningful results while parse is running.
   */
  private Config config;

  /**
   * A Config is returned only after the closing brace is read, so a caller gets the finished
   * object or null, never a partly parsed one.
   */
  public final Config parse(KeyValueStore store, Reader reader) {
    try {
      JsonReader jsonReader = new JsonReader(reader);
      // Lenient mode lets the reader accept relaxed syntax instead of failing the whole parse, and
      // it lets nextString take numeric tokens as text.
      jsonReader.setLenient(true);
      // create new config before parse
      config = new Config();
      // Set before any unit is parsed, because readCountryValue picks each campaign's rate and
      // priority by config.countryCode.
      config.countryCode = countryCode(store);

      // parsing
      jsonReader.beginObject();
      // Top-level sections may come in any order, and a value under an unknown name is skipped
      // whole, nested content included.
      while (jsonReader.hasNext()) {
        switch (jsonReader.nextName()) {
          case "_f7447be0c05d68e1efdd483c8da3b73b":
            parseSettings(jsonReader);
            break;
          case "_dd667cb7231638b8c78779457d1b7fbf":
            parseUnits(jsonReader);
            break;
          default:
            jsonReader.skipValue();
        }
      }
      jsonReader.endObject();
      return config;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * A stored code wins when it is non-empty; otherwise the default locale's country is used, so
   * the result is never null.
   */
  private static String countryCode(KeyValueStore preferences) {
    String code = preferences.getString("APP3GIPCOUNTRYCODE");
    if (TextUtils.isEmpty(code)) {
      code = Locale.getDefault().getCountry();
    }
    return code;
  }

  private void parseSettings(JsonReader reader) throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "_49536651f6a04377f1c7b5fd245aa540":
          // When the value is not an object it is skipped, and continue moves straight to the next
          // outer key, just as break would.
          if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            continue;
          }
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "_a8eea4a6ca3029719c9daa2c84ad5276":
                config.enabled = readBoolean(reader);
                break;
              // Multiplying by 1000L makes the product long, so large second counts do not
              // overflow int; for example 3600 becomes 3600000 milliseconds, and null becomes 0.
              case "_c4c4be212b5089582d8dcbd7110ae70a":
                // value is given in seconds
                int seconds;
                if (reader.peek() != JsonToken.NULL) {
                  seconds = reader.nextInt();
                } else {
                  reader.skipValue();
                  seconds = 0;
                }
                config.expires = seconds * 1000L;
                break;
              default:
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "_dd667cb7231638b8c78779457d1b7fbf":
          // This subtree is copied into a JSONObject because the lookup below uses a key only
          // known at runtime, the base version name.
          JSONObject object = readObject(reader);
          if (object != null) {
            JSONObject filter = object.optJSONObject("_88c478da17a7ea5969cf2a891b018458");
            if (filter != null) {
              JSONArray assetVersions = filter.optJSONArray(AdIdInfo.InstanceHolder.getInstance()
                  .getBaseVersionName());
              // config.names is replaced only when the list for this version is present and
              // non-empty; otherwise it keeps its earlier value.
              if (assetVersions != null && assetVersions.length() > 0) {
                List<String> assetVersionsList = new LinkedList<>();
                for (int i = 0; i < assetVersions.length(); i++) {
                  String assetVersion = assetVersions.optString(i);
                  if (assetVersion != null) {
                    assetVersionsList.add(assetVersion);
                  }
                }
                config.names = assetVersionsList;
              }
            }
            // Groups are parsed even when the filter object is missing.
            parseGroups(object);
          }
          break;
        case "_180c0bd50cd753a776e01a94304823b9":
          parseServerConfigs(reader);
          break;
        case "_883845f5e259daac8e92ed9536c6aee3":
          parseLastUpdate(reader);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
  }

  /**
   * optDouble gives NaN when the key is absent, so a missing threshold or group probability
   * becomes NaN rather than 0.
   */
  private void parseGroups(JSONObject jsonObject) throws JSONException {
    config.threshold = jsonObject.optDouble("_c0e260f4f1f0389c7a67016fcd5c93b3");
    JSONArray jsonArray = jsonObject.optJSONArray("_0c07ce6d49a502148fbaae997095dd8d");
    if (jsonArray != null && jsonArray.length() > 0) {
      List<List<CampaignType>> groups = new LinkedList<>();
      Map<CampaignType, Double> probabilities = new EnumMap<>(CampaignType.class);
      for (int i = 0; i < jsonArray.length(); i++) {
        // getJSONObject and getJSONArray throw when an entry or its type list is missing or of the
        // wrong kind, which makes parse return null.
        JSONObject groupObj = jsonArray.getJSONObject(i);
        JSONArray types = groupObj.getJSONArray("_e9b613892c898a12d578b0686dc052b1");
        double probability = groupObj.optDouble("_c0e260f4f1f0389c7a67016fcd5c93b3");
        List<CampaignType> group = new LinkedList<>();
        groups.add(group);
        for (int j = 0; j < types.length(); j++) {
          // Names that ofName does not resolve are dropped. A group can end up empty, but it is
          // still added so group positions follow the array.
          CampaignType type = CampaignType.ofName(types.getString(j));
          if (type != null) {
            group.add(type);
            // Weights are keyed by type, so a type listed in two groups keeps the later group's
            // probability; with [{types:[A,B],p:0.2},{types:[B],p:0.5}] the groups are [[A,B],[B]]
            // and the weights are A=0.2, B=0.5.
            probabilities.put(type, probability);
          }
        }
      }
      config.groups = groups;
      config.weights = probabilities;
    }
  }

  /**
   * The actions map is replaced even when the array is empty. Actions are keyed by key(), so a
   * later unit with the same key replaces an earlier one.
   */
  private void parseUnits(JsonReader reader) throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
      reader.skipValue();
      return;
    }
    reader.beginArray();
    config.actions = new HashMap<>();
    while (reader.hasNext()) {
      PromoAction action = parseUnit(reader);
      if (action != null) {
        config.actions.put(action.key(), action);
      }
    }
    reader.endArray();
  }

  /**
   * A non-object entry yields null. Any object yields an action, even if none of its fields were
   * present.
   */
  private PromoAction parseUnit(JsonReader reader) throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    PromoAction action = new PromoAction();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "_a4fea73c3bf1e267ebe8cbbba0944582":
          action.name = readString(reader);
          break;
        case "_7a8c798fc71d99c3854e4ac842af3e9e":
          action.enabled = readBoolean(reader);
          break;
        case "_bb332f92d5051947bd89a521c079b580":
          parseCampaigns(reader, action);
          break;
        case "_8038afedb5daa222b23f6be0b6f00b95":
          action.scope = Scope.fromPrefix(readString(reader));
          break;
        case "_47616d45a4af9cd594bd0f3ef4ffe8ee":
          // mode is parsed from a nested object, and ranges is assigned only when the range array
          // has at least one entry.
          JSONObject filterObj = readObject(reader);
          if (filterObj != null) {
            Filter filter = new Filter();
            filter.mode = Filter.parse(filterObj.optJSONObject("_4c2489de236d3d8eb0d21a57f1568f63"));
            JSONArray minCondArray = filterObj.optJSONArray("_4c3a826df8d1c3365d4ee7944f942d6f");
            if (minCondArray != null && minCondArray.length() > 0) {
              filter.ranges = new ArrayList<>(minCondArray.length());
              for (int i = 0; i < minCondArray.length(); i++) {
                // an entry that is not an object is left out
                Filter.FilterRule range = Filter.parse(minCondArray.optJSONObject(i));
                if (range != null) filter.ranges.add(range);
              }
            }
            action.filter = filter;
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return action;
  }

  /**
   * A repeated campaigns key replaces the list built for the earlier occurrence.
   */
  private void parseCampaigns(JsonReader reader, PromoAction action)
      throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
      reader.skipValue();
      return;
    }
    reader.beginArray();
    action.campaigns = new LinkedList<>();
    while (reader.hasNext()) {
      Campaign campaign = parseCampaign(reader);
      if (campaign != null) {
        action.campaigns.add(campaign);
      }
    }
    reader.endArray();
  }

  private Campaign parseCampaign(JsonReader reader) throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    reader.beginObject();
    Campaign campaign = new Campaign();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "_30b3768f62d6f3c6b528734dbacaabaa":
          campaign.id = readString(reader);
          break;
        case "_7532090c9121b6a1029caaca1364b805":
          campaign.description = readString(reader);
          break;
        case "_965a992a35ca6e409f4094562bc61fb6":
          campaign.title = readString(reader);
          break;
        case "_8038afedb5daa222b23f6be0b6f00b95":
          campaign.type = CampaignType.ofName(readString(reader));
          break;
        case "_9b07293293de22e1e1f6e9996188acbf":
          campaign.group = readString(reader);
          break;
        case "_b68478de4269c9a9e13c882fef61115f":
          campaign.minWeight = readCountryValue(reader);
          break;
        case "_f826394a3af6aeba1d305fe450b7ec5f":
          campaign.maxWeight = readCountryValue(reader);
          break;
        case "_180c0bd50cd753a776e01a94304823b9":
          // rules stays null when the value is not an array or the array is empty. Once any entry
          // is an object, the list exists, even if every Condition.fromJson call returns null.
          List<Condition> conditions = null;
          if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
          } else {
            reader.beginArray();
            while (reader.hasNext()) {
              JSONObject conditionObject = readObject(reader);
              // A non-object entry is not skipped here; it throws, so the whole parse returns
              // null.
              if (conditionObject == null) throw new JSONException("Filter parsing is failed");
              if (conditions == null) conditions = new LinkedList<>();
              final Condition condition = Condition.fromJson(conditionObject);
              if (condition != null) {
                conditions.add(condition);
              }
            }
            if (conditions != null) {
              // Conditions are stored in the order ConditionComparator defines, not in source
              // order.
              Collections.sort(conditions, new ConditionComparator());
            }
            reader.endArray();
          }
          campaign.rules = conditions;
          break;
        case "_c72f12dff264d5aae66637b3bf171cca":
          parseCreativeSets(reader, campaign);
          break;
        case "_7c3ed1a4e1832bc31c1447eb3af7bb2c":
          campaign.targets = parseTargets(reader);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return campaign;
  }

  /**
   * Each target name goes through ActionType.fromValue and its object through Action.create. null
   * is returned when the value is not an object or when no entry produced an action, and a
   * repeated type keeps the later one.
   */
  private Map<ActionType, Action> parseTargets(JsonReader reader)
      throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    Map<ActionType, Action> providers = null;
    reader.beginObject();
    while (reader.hasNext()) {
      String key = reader.nextName();
      JSONObject json = readObject(reader);
      if (json != null) {
        ActionType type = ActionType.fromValue(key);
        Action provider = Action.create(type, json);
        if (provider != null) {
          if (providers == null) providers = new EnumMap<>(ActionType.class);
          providers.put(type, provider);
        }
      }
    }
    reader.endObject();
    return providers;
  }

  /**
   * Only one named key holds the sets, and its value must be an array; anything else makes
   * beginArray throw, which makes parse return null.
   */
  private void parseCreativeSets(JsonReader reader, Campaign campaign)
      throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }
    reader.beginObject();
    campaign.creativeSets = new LinkedList<CreativeSet>();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if ("_107d3e3b6298ce0c7d7a408cdbae2529".equals(name)) {
        reader.beginArray();
        while (reader.hasNext()) {
          CreativeSet creativeSet = parseCreativeSet(reader);
          if (creativeSet != null) {
            campaign.creativeSets.add(creativeSet);
          }
        }
        reader.endArray();
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }

  private CreativeSet parseCreativeSet(JsonReader reader)
      throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    reader.beginObject();
    CreativeSet creativeSet = new CreativeSet();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        // Language keys are lower-cased, so "EN" and "en" map to the same slot and the later list
        // replaces the earlier one. Each language value must be an array.
        case "_a2fee7ddc664885f256991226cb96ed0":
          Map<String, List<Creative>> creatives;
          if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            creatives = null;
          } else {
            reader.beginObject();
            creatives = new HashMap<>();
            while (reader.hasNext()) {
              String name = reader.nextName();
              List<Creative> list = new LinkedList<>();
              creatives.put(name.toLowerCase(), list);
              reader.beginArray();
              while (reader.hasNext()) {
                JSONObject creativeObject = readObject(reader);
                if (creativeObject != null) {
                  // Each creative comes from the shared Action.create factory with the Creative
                  // type, and objects it rejects are left out.
                  Creative creative = (Creative) Action.create(ActionType.Creative, creativeObject);
                  if (creative != null) {
                    list.add(creative);
                  }
                }
              }
              reader.endArray();
            }
            reader.endObject();
          }
          // When the value is not an object, creativesByLanguage keeps whatever CreativeSet set by
          // default.
          if (creatives != null) {
            creativeSet.creativesByLanguage = creatives;
          }
          break;
        case "_10b04ba054d027fe01ecc238853a758f":
          creativeSet.id = readString(reader);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return creativeSet;
  }

  /**
   * A JSON null becomes a Java null. Because the reader is lenient, a number or boolean token is
   * returned as its text.
   */
  private static String readString(JsonReader reader) throws IOException {
    if (reader.peek() != JsonToken.NULL) {
      return reader.nextString();
    }
    reader.skipValue();
    return null;
  }

  /**
   * A JSON null becomes false; any other non-boolean token makes nextBoolean throw.
   */
  private static boolean readBoolean(JsonReader reader) throws IOException {
    if (reader.peek() != JsonToken.NULL) {
      return reader.nextBoolean();
    }
    reader.skipValue();
    return false;
  }

  /**
   * Reads the current value as a {@link JSONObject}, or skips it and returns null if it is not an object.
   */
  private JSONObject readObject(JsonReader reader) throws IOException, JSONException {
    // Members are copied recursively, and numbers pass through putNumber. Members holding JSON
    // null fall through to skipValue, so their names are absent from the result rather than mapped
    // to null.
    JSONObject object = null;
    JsonToken token = reader.peek();
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
    } else {
      if (token != JsonToken.BEGIN_OBJECT) {
        throw new JSONException("No object");
      }
      object = new JSONObject();
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        switch (reader.peek()) {
          case STRING:
            object.put(name, reader.nextString());
            break;
          case BOOLEAN:
            object.put(name, reader.nextBoolean());
            break;
          case NUMBER:
            // Numbers are read as text so putNumber can choose between double, int and long.
            putNumber(object, null, name, reader.nextString());
            break;
          case BEGIN_OBJECT:
            JSONObject child = readObject(reader);
            if (child != null) {
              object.put(name, child);
            }
            break;
          case BEGIN_ARRAY:
            JSONArray array = readArray(reader);
            if (array != null) {
              object.put(name, array);
            }
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
    }
    return object;
  }

  /**
   * Builds a JSONArray the same way readObject builds objects. null elements are skipped, so later
   * indices shift: [1,null,2] becomes [1,2]. A non-array value is skipped and gives null.
   */
  private JSONArray readArray(JsonReader reader) throws IOException, JSONException {
    JSONArray array = null;
    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
      reader.skipValue();
    } else {
      array = new JSONArray();
      reader.beginArray();
      while (reader.hasNext()) {
        switch (reader.peek()) {
          case STRING:
            array.put(reader.nextString());
            break;
          case BOOLEAN:
            array.put(reader.nextBoolean());
            break;
          case NUMBER:
            putNumber(null, array, null, reader.nextString());
            break;
          case BEGIN_OBJECT:
            JSONObject object = readObject(reader);
            if (object != null) {
              array.put(object);
            }
            break;
          case BEGIN_ARRAY:
            JSONArray child = readArray(reader);
            if (child != null) {
              array.put(child);
            }
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endArray();
    }
    return array;
  }

  /**
   * Stores a numeric token either under {@code name} in {@code object} or, if {@code object} is null, in {@code array}.
   */
  private static void putNumber(JSONObject object, JSONArray array, String name, String value)
      throws JSONException {
    // Only a '.' marks a double, so "1.5" becomes 1.5. An exponent without a dot, such as "1e3",
    // goes to Long.parseLong, which throws and makes parse return null.
    if (value.indexOf('.') != -1) {
      double parsed = Double.parseDouble(value);
      if (object != null) {
        object.put(name, parsed);
      } else {
        array.put(parsed);
      }
    } else {
      long parsed = Long.parseLong(value);
      // Values in int range are stored as int and larger ones as long; "42" becomes Integer 42 and
      // "3000000000" becomes Long 3000000000.
      if (parsed <= Integer.MAX_VALUE && parsed >= Integer.MIN_VALUE) {
        if (object != null) {
          object.put(name, (int) parsed);
        } else {
          array.put((int) parsed);
        }
      } else if (object != null) {
        object.put(name, parsed);
      } else {
        array.put(parsed);
      }
    }
  }

  /**
   * Only the two names below are kept, each wrapped in its own params type. config.data is
   * assigned at the end even when it is null, which replaces any earlier value.
   */
  private void parseServerConfigs(JsonReader reader) throws IOException, JSONException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }
    reader.beginObject();
    Map<String, RuleParams> settings = null;
    while (reader.hasNext()) {
      String name = reader.nextName();
      JSONObject object = readObject(reader);
      if (object != null) {
        RuleParams setting;
        switch (name) {
          case "stingyUsers":
            setting = new ListParams(object);
            break;
          case "serverData":
            setting = new TextParams(object);
            break;
          default:
            setting = null;
            break;
        }
        if (setting != null) {
          if (settings == null) {
            settings = new HashMap<>();
          }
          settings.put(name, setting);
        }
      }
    }
    reader.endObject();
    config.data = settings;
  }

  /**
   * Reads a map of country code to value and returns the value for the config's country,
   * falling back to the "WW" entry, or NaN if none is found.
   */
  private double readCountryValue(JsonReader reader) throws IOException {
    // A null entry is stored as 0.0, not left out, so a null under the device's country beats the
    // WW fallback and yields 0.
    Map<String, Double> values;
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      values = null;
    } else {
      reader.beginObject();
      values = new HashMap<>();
      while (reader.hasNext()) {
        String name = reader.nextName();
        double parsed;
        if (reader.peek() != JsonToken.NULL) {
          parsed = reader.nextDouble();
        } else {
          reader.skipValue();
          parsed = 0.0;
        }
        values.put(name, parsed);
      }
      reader.endObject();
    }
    if (values == null) {
      return Double.NaN;
    }
    // config.countryCode is never null here because countryCode always returns a string. Matching tries
    // the exact upper case, then lower case, then the "WW" entry in both cases. For example, with
    // key "us" and {"US":0.3,"WW":0.1} the result is 0.3; with only {"ww":0.1} it is 0.1.
    String country = config.countryCode;
    Double value = values.get(country.toUpperCase());
    if (value == null) {
      value = values.get(country.toLowerCase());
      if (value == null) {
        value = values.get("WW".toUpperCase());
        if (value == null) {
          value = values.get("WW".toLowerCase());
        }
      }
    }
    return value == null ? Double.NaN : value.doubleValue();
  }

  /**
   * Only the one recognized key is read, and a JSON null stores 0. If the key repeats, the last
   * value is the one kept.
   */
  private void parseLastUpdate(JsonReader reader) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }
    reader.beginObject();
    while (reader.hasNext()) {
      if ("_caf087c75199f311d7c8e97b1a02cd5e".equals(reader.nextName())) {
        long lastUpdate;
        if (reader.peek() != JsonToken.NULL) {
          lastUpdate = reader.nextLong();
        } else {
          reader.skipValue();
          lastUpdate = 0L;
        }
        config.updated = lastUpdate;
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }
}
