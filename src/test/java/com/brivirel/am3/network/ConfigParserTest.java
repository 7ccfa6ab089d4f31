/*
 * Checks that ConfigParser turns config JSON into a Config tree of actions, campaigns, creative
 * sets, creatives and rule conditions. parse first seeds the app preferences with a country code,
 * then hands the parser a KeyValueStore over those preferences along with the JSON text.
 * servedConfig feeds it the launcher config from the stub server data, with the ${server}
 * placeholder filled in. The first test walks that tree field by field; the second builds a config
 * with broken parts and expects them to be dropped or made harmless while the rest parses.
 */
package com.brivirel.am3.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivirel.am3.message.action.ActionType;
import com.brivirel.am3.message.action.UrlAction;
import com.brivirel.am3.message.creative.CreativeType;
import com.brivirel.am3.message.creative.GraphicCreative;
import com.brivirel.am3.message.creative.TextCreative;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignType;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.rule.Condition;
import com.brivirel.am3.rule.NotCondition;
import com.brivirel.am3.rule.param.TextParams;
import com.brivirel.am3.util.AppPrefs;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    static Config parse(String json) {
        // commit() writes synchronously, so the value is in place before the parser reads the same
        // preferences through KeyValueStore.
        AppPrefs.getAppPreferences().edit().putString("APP3GIPCOUNTRYCODE", "US").commit();
        return new ConfigParser().parse(new KeyValueStore(AppPrefs.getAppPreferences()), new StringReader(json));
    }

    static Config servedConfig() throws Exception {
        // Replacing the placeholder with a fixed base makes stored image URLs exact, as the
        // promo.png check below shows.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server-data/am3/launcher.data")), StandardCharsets.UTF_8);
        return parse(json.replace("${server}", "http://127.0.0.1:8089"));
    }

    @Test
    public void theServedConfigParsesIntoActionsCampaignsCreativesAndTargets() throws Exception {
        Config config = servedConfig();
        assertTrue(config.enabled);
        assertEquals("US", config.countryCode);
        assertEquals(60000L, config.expires);
        assertEquals(0.2, config.threshold, 0);
        // groups is a list of ordered lists; here it holds a single group of CUSTOM then
        // CROSS_PROMO.
        assertEquals(Collections.singletonList(Arrays.asList(CampaignType.CUSTOM, CampaignType.CROSS_PROMO)), config.groups);
        assertEquals(0.3, config.weights.get(CampaignType.CROSS_PROMO), 0);
        assertEquals("tag-1", ((TextParams) config.lookup("serverData")).text);
        assertEquals(1765800000L, config.updated);
        assertEquals(4, config.actions.size());

        // Actions are keyed by PromoAction.keyFor of scope and name.
        PromoAction welcome = config.actions.get(PromoAction.keyFor(Scope.CUSTOM, "welcome"));
        assertTrue(welcome.enabled);
        Campaign campaign = welcome.campaigns.get(0);
        assertEquals("c-text", campaign.id);
        assertEquals("Widgets", campaign.title);
        assertEquals(1.0, campaign.maxWeight, 0);
        assertEquals(1, campaign.rules.size());
        // A creative is reached through its creative set, then the language code, then its
        // position in that language's list.
        TextCreative text = (TextCreative) campaign.creativeSets.get(0).creativesByLanguage.get("en").get(0);
        assertEquals(CreativeType.Text, text.creativeType);
        // A text creative reports the Creative action type; its first action opens the URL, and
        // its own action closes.
        assertEquals(ActionType.Creative, text.getType());
        assertEquals("New widgets", text.text);
        assertEquals("https://example.org/widgets", ((UrlAction) text.actions.get(0).options).url);
        assertEquals(ActionType.Close, text.action.options.getType());

        GraphicCreative graphic = (GraphicCreative) config.actions.get("custompromo").campaigns.get(0)
                .creativeSets.get(0).creativesByLanguage.get("en").get(0);
        // Each portraitSizes entry pairs a screen size with an image address that carries the
        // substituted base.
        assertEquals(480, graphic.portraitSizes.get(0).screenSize);
        assertEquals("http://127.0.0.1:8089/am3/promo.png", graphic.portraitSizes.get(0).name);
        assertEquals(ActionType.Url, graphic.onTapAction.getType());
    }

    /** One faulty part of a config is left out; the rest of the config stays. */
    @Test
    public void faultyPartsAreLeftOutAndTheConfigKept() {
        // The three key strings recur throughout the JSON below, so each is built once.
        String type = "\"_8038afedb5daa222b23f6be0b6f00b95\"";
        String values = "\"_f416acac40b00cabb678b28312cf4819\"";
        String op = "\"_773419e7e1142599f1f098c6c11ccfc1\"";
        // One action holds one campaign with three rules: a country target using the ~ operator,
        // an or around an unknown kind, and a not around an unknown kind.
        String json = "{\"_dd667cb7231638b8c78779457d1b7fbf\":[{\"_a4fea73c3bf1e267ebe8cbbba0944582\":\"x\","
                + "\"_7a8c798fc71d99c3854e4ac842af3e9e\":true," + type + ":\"am3custom\","
                // a filter without its nested object, and an alternative that is no object
                + "\"_47616d45a4af9cd594bd0f3ef4ffe8ee\":{\"_4c2489de236d3d8eb0d21a57f1568f63\":{},\"_4c3a826df8d1c3365d4ee7944f942d6f\":[1]},"
                + "\"_bb332f92d5051947bd89a521c079b580\":[{\"_30b3768f62d6f3c6b528734dbacaabaa\":\"c1\","
                + "\"_180c0bd50cd753a776e01a94304823b9\":["
                + "{" + type + ":\"targetCountries\"," + op + ":\"~\"," + values + ":[\"US\"]},"
                + "{" + type + ":\"or\",\"_180c0bd50cd753a776e01a94304823b9\":[{" + type + ":\"unknownKind\"}]},"
                + "{" + type + ":\"not\",\"_371cd917a56275c7a2ea2e0871af5a84\":{" + type + ":\"unknownKind\"}}],"
                // an unknown action type and a graphic size that is no object
                + "\"_7c3ed1a4e1832bc31c1447eb3af7bb2c\":{\"teleport\":{}},"
                + "\"_c72f12dff264d5aae66637b3bf171cca\":{\"_107d3e3b6298ce0c7d7a408cdbae2529\":[{\"_a2fee7ddc664885f256991226cb96ed0\":{\"en\":[{"
                + type + ":\"graphic\",\"_77eda41b5997d32e1d328bdcbdcbb1fc\":{\"480\":7}}]}}]}}]}]}";
        // Parsing returns a config instead of failing on the broken parts.
        Config config = parse(json);
        assertNotNull(config);
        PromoAction action = config.actions.get("customx");
        // The filter keeps a mode, while its faulty entries leave no ranges.
        assertNotNull(action.filter.mode);
        assertTrue(action.filter.ranges.isEmpty());
        Campaign campaign = action.campaigns.get(0);
        // No targets are set, yet all three rules survive as conditions.
        assertNull(campaign.targets);
        assertEquals(3, campaign.rules.size());
        GraphicCreative graphic = (GraphicCreative) campaign.creativeSets.get(0).creativesByLanguage.get("en").get(0);
        // The size given as a number instead of an object is dropped.
        assertTrue(graphic.portraitSizes.isEmpty());
        // an unknown operator matches nothing, an unknown type sets no condition; none throws
        for (Condition condition : campaign.rules)
            assertEquals(condition instanceof NotCondition, condition.matches(campaign, null));
    }
}
