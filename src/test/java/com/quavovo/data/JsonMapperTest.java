/*
 * Checks that parseLabelMap gives an empty labels map both when the reply has no "labels" key and
 * when "labels" holds a string instead of an array.
 */
package com.quavovo.data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

	@Test
	public void labelsWithoutTheirArrayGiveAnEmptyMap() throws Exception {
		for (String reply : new String[] { "{}", "{\"labels\":\"none\"}" }) {
			assertEquals(0, JsonMapper.parseLabelMap(new JSONObject(reply)).labels.size());
		}
	}
}
