/*
 * Rebuilds the panel's list for one character when its row is tapped. It clears the panel's item
 * container and scans the panel's characters array for the entry whose "character" field matches.
 * For each display name it adds a white, centered row that plays the matching path. It reads the
 * panel's package-private fields directly, so setCharacters must have filled them first; otherwise
 * the null array throws and the catch only prints it.
 */
package com.zenvania.appui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvania.plugin.utils.ScreenUtils;

import org.json.JSONArray;

final class CharacterClickListener implements View.OnClickListener {
	
	private FloatPanel panel;
	private String character;

	CharacterClickListener(FloatPanel panel, String character) {
		this.panel = panel;
		this.character = character;
	}
	
	@Override
	public void onClick(View view) {
		try {
			panel.itemContainer.removeAllViews();
			// A linear scan that stops at the first match because of the break below, so a later
			// entry with the same character is never shown.
			for (int i = 0; i < panel.characters.length(); i++) {
				if (panel.characters.getJSONObject(i).getString("character").equals(character)) {
					JSONArray displayNames = panel.characters.getJSONObject(i).getJSONArray("display_name_list");
					JSONArray pathList = panel.characters.getJSONObject(i).getJSONArray("path_list");
					for (int j = 0; j < displayNames.length(); j++) {
						TextView textView = new TextView(panel.getContext());
						textView.setGravity(Gravity.CENTER);
						textView.setTextColor(Color.WHITE);
						textView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 
								ViewGroup.LayoutParams.WRAP_CONTENT));
						textView.setPadding(0, ScreenUtils.dpToPxInt(panel.getContext(), 4), 0, 
								ScreenUtils.dpToPxInt(panel.getContext(), 4));
						
						textView.setText(displayNames.getString(j));
						// display_name_list and path_list are paired by index. If path_list is
						// shorter, getString throws, and the catch leaves only the rows already
						// added.
						String path = pathList.getString(j);
						textView.setOnClickListener(new PlayAudioClickListener(panel, path));
						panel.itemContainer.addView(textView);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
