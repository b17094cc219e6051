/*
 * Renders Markdown with Bypass, then flattens the result to plain text and turns inline <font
 * color=...> tags into colored spans. applyFontColors strips each tag but keeps its inner text. It
 * records the color together with the range where that text now sits. All ranges are applied as
 * ForegroundColorSpans once the string is final, and any styling Bypass produced is dropped by the
 * toString call.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import in.uncod.android.bypass.Bypass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownSpanner {
	public static SpannableStringBuilder renderMarkdown(Context context, String text) {
		Bypass bypass = new Bypass(context);
		CharSequence span = bypass.markdownToSpannable(text);
		return applyFontColors(span.toString());
	}

	// replace <font color=...> tags with their text and color that text with a span
	private static SpannableStringBuilder applyFontColors(String span) {
		List<Map<String, int[]>> list = new ArrayList<Map<String, int[]>>();
		span = span.replaceAll("<(br|BR)/>", "\n");

		Pattern regex_font = Pattern.compile("(<font .*?</font>)");
		Matcher matcher = regex_font.matcher(span);
		while (matcher.find()) {
			String font = matcher.group(1);
			// The matcher still scans the original string, but indexOf searches the rewritten one
			// where earlier tags are already gone. The offset is therefore valid in the final
			// text, since later replacements only happen after it.
			int start = span.indexOf(font);

			Pattern regex = Pattern.compile("<font .*color=(#[0-9a-fA-F]+).*>(.*)</font>");
			Matcher m = regex.matcher(font);
			if (m.matches()) {
				String color = m.group(1);
				// For example #f0a becomes #ff00aa; other lengths go to Color.parseColor
				// unchanged.
				if (color.length() == 4) {
					// expand the short #RGB form to #RRGGBB
					color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
							+ color.charAt(3) + color.charAt(3);
				}
				String text = m.group(2);
				int end = start + text.length();
				span = span.replaceFirst(Pattern.quote(font), Matcher.quoteReplacement(text));
				int[] temp = new int[] { Color.parseColor(color), start, end };
				Map<String, int[]> map = new HashMap<String, int[]>();
				map.put(text, temp);
				list.add(map);
			}
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(span);
		if (list.isEmpty() == false) {
			Iterator<Map<String, int[]>> iter = list.iterator();
			while (iter.hasNext()) {
				Map<String, int[]> map = iter.next();
				Set<Map.Entry<String, int[]>> entrys = map.entrySet();
				for (Map.Entry<String, int[]> entry : entrys) {
					int[] temp = entry.getValue();
					builder.setSpan(new ForegroundColorSpan(temp[0]),temp[1], temp[2],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return builder;
	}
}
