package com.quavovo.data;

import android.content.Context;

import com.quavovo.card.CardDataSource;
import com.quavovo.card.CardFace;
import com.quavovo.card.CardItem;
import com.quavovo.card.FaceSize;
import com.quavovo.card.ItemLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a card's face data as the server sends it and the database keeps it: a JSON array of faces
 * (text or JSONArray), each {"index", "width", "height", "color" (RGB hex), "background", "items"}, each item
 * {"type", "value", "x", "y", "w", "h", "size", "align", "color", "style", "flags", "action"}; sizes and
 * positions in face units.
 */
public class AdStub {

	private final Object imageData;

	public AdStub(Context context, Object imageData) {
		this.imageData = imageData;
	}

	/** The faces in order; null when there is no face data or it can't be read. */
	public CardDataSource getDataSource() {
		try {
			JSONArray faces = imageData instanceof JSONArray ? (JSONArray) imageData : new JSONArray(String.valueOf(imageData));
			if (faces.length() == 0) {
				return null;
			}
			CardDataSource source = new CardDataSource();
			for (int i = 0; i < faces.length(); i++) {
				JSONObject f = faces.getJSONObject(i);
				CardFace face = new CardFace(f.optInt("index", i + 1), new FaceSize((float) f.optDouble("width", 90),
						(float) f.optDouble("height", 54), color(f, 0xFFFFFF)));
				face.setBackground(f.optString("background", null));
				JSONArray items = f.optJSONArray("items");
				for (int j = 0; items != null && j < items.length(); j++) {
					JSONObject o = items.getJSONObject(j);
					CardItem item = new CardItem();
					item.setType(o.optInt("type"));
					item.setValue(o.optString("value"));
					item.setActionFlag(o.optInt("action"));
					ItemLayout layout = item.getLayout();
					layout.setX((float) o.optDouble("x", 0));
					layout.setY((float) o.optDouble("y", 0));
					layout.setWidth((float) o.optDouble("w", 0));
					layout.setHeight((float) o.optDouble("h", 0));
					layout.setTextSize((float) o.optDouble("size", 0));
					layout.setAlign(o.optInt("align"));
					layout.setColor(0xFF000000 | color(o, 0));
					layout.setStyle(o.optInt("style"));
					layout.setFlags(o.optInt("flags"));
					face.getItems().add(item);
				}
				source.getFaces().add(face);
			}
			return source;
		} catch (JSONException | NumberFormatException e) {
			return null;
		}
	}

	private static int color(JSONObject o, int none) {
		String hex = o.optString("color");
		return hex.isEmpty() ? none : (int) Long.parseLong(hex, 16);
	}
}
