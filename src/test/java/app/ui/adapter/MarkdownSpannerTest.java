/*
 * Feeds markdown mixed with HTML font tags to renderMarkdown and checks two things: the markup
 * characters are gone from the text, and each font tag becomes exactly one foreground colour span
 * over its own text.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // VirgoApp does not compile yet
public class MarkdownSpannerTest {

    @Test
    public void rendersMarkdownAndColoursFontTags() {
        SpannableStringBuilder text = MarkdownSpanner.renderMarkdown(RuntimeEnvironment.getApplication(),
                "## Day 1\n\nDo **10** push-ups, <font color=#FF0000>slowly</font>.");

        // The heading marks, the bold markers and the font tags all disappear, and the paragraph
        // break stays as a blank line.
        assertEquals("Day 1\n\nDo 10 push-ups, slowly.", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // The span must cover just the tagged word, not the comma or full stop that follow it.
        assertEquals("slowly", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void coloursFontTagsWithAShortHexColour() {
        SpannableStringBuilder text = MarkdownSpanner.renderMarkdown(RuntimeEnvironment.getApplication(),
                "Rest <font color=#F00>60 s</font>.");

        // The tag is removed here too, leaving only the tagged text inside the sentence.
        assertEquals("Rest 60 s.", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The three-digit form #F00 must give the same red as #FF0000, so each digit is doubled.
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }
}
