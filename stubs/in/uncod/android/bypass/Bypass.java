/*
 * Stand-in for Bypass (in.uncod.android.bypass), a JNI markdown renderer that is not served and has
 * no JVM build. It parses the markdown with the served commonmark library and turns the tree into
 * a styled Spanned: headers, bold, italics, code, links, lists, quotes and rules; raw HTML is
 * kept as text.
 */
package in.uncod.android.bypass;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

public class Bypass {
    /** Header sizes relative to body text, for levels 1 to 6. */
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};

    private final Parser parser = Parser.builder().build();

    /**
     * The context is ignored here, while the native Bypass uses it to turn its bullet, margin and
     * rule sizes from dips into pixels, so the margins below are raw pixels.
     */
    public Bypass(Context context) {
    }

    public CharSequence markdownToSpannable(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (markdown == null) {
            return out;
        }
        parser.parse(markdown).accept(new SpanWriter(out));
        // no trailing blank lines after the last block
        int end = out.length();
        while (end > 0 && out.charAt(end - 1) == '\n') {
            end--;
        }
        out.delete(end, out.length());
        return out;
    }

    private static final class SpanWriter extends AbstractVisitor {
        private final SpannableStringBuilder out;
        private int listDepth;
        private int orderedNumber = -1;

        SpanWriter(SpannableStringBuilder out) {
            this.out = out;
        }

        private void span(Object what, int start) {
            if (out.length() > start) {
                out.setSpan(what, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void endBlock() {
            if (listDepth == 0) {
                out.append("\n\n");
            } else {
                out.append("\n");
            }
        }

        @Override
        public void visit(Text text) {
            out.append(text.getLiteral());
        }

        @Override
        public void visit(SoftLineBreak softLineBreak) {
            out.append(' ');
        }

        @Override
        public void visit(HardLineBreak hardLineBreak) {
            out.append('\n');
        }

        /** Raw HTML is kept as written, for the caller to read (e.g. its font tags). */
        @Override
        public void visit(HtmlInline htmlInline) {
            out.append(htmlInline.getLiteral());
        }

        @Override
        public void visit(HtmlBlock htmlBlock) {
            out.append(htmlBlock.getLiteral().trim());
            endBlock();
        }

        @Override
        public void visit(Emphasis emphasis) {
            int start = out.length();
            visitChildren(emphasis);
            span(new StyleSpan(Typeface.ITALIC), start);
        }

        @Override
        public void visit(StrongEmphasis strongEmphasis) {
            int start = out.length();
            visitChildren(strongEmphasis);
            span(new StyleSpan(Typeface.BOLD), start);
        }

        @Override
        public void visit(Code code) {
            int start = out.length();
            out.append(code.getLiteral());
            span(new TypefaceSpan("monospace"), start);
        }

        @Override
        public void visit(Link link) {
            int start = out.length();
            visitChildren(link);
            span(new URLSpan(link.getDestination()), start);
        }

        @Override
        public void visit(Paragraph paragraph) {
            visitChildren(paragraph);
            endBlock();
        }

        @Override
        public void visit(Heading heading) {
            int start = out.length();
            visitChildren(heading);
            span(new RelativeSizeSpan(HEADER_SIZES[Math.min(heading.getLevel(), 6) - 1]), start);
            span(new StyleSpan(Typeface.BOLD), start);
            endBlock();
        }

        @Override
        public void visit(BlockQuote blockQuote) {
            int start = out.length();
            visitChildren(blockQuote);
            span(new QuoteSpan(), start);
        }

        @Override
        public void visit(BulletList bulletList) {
            int saved = orderedNumber;
            orderedNumber = -1;
            listDepth++;
            visitChildren(bulletList);
            listDepth--;
            orderedNumber = saved;
            if (listDepth == 0) {
                out.append("\n");
            }
        }

        @Override
        public void visit(OrderedList orderedList) {
            int saved = orderedNumber;
            orderedNumber = orderedList.getStartNumber();
            listDepth++;
            visitChildren(orderedList);
            listDepth--;
            orderedNumber = saved;
            if (listDepth == 0) {
                out.append("\n");
            }
        }

        @Override
        public void visit(ListItem listItem) {
            int start = out.length();
            if (orderedNumber >= 0) {
                out.append(String.valueOf(orderedNumber++)).append(". ");
            }
            visitChildren(listItem);
            if (orderedNumber < 0) {
                span(new BulletSpan(10), start);
            }
            span(new LeadingMarginSpan.Standard(20 * listDepth), start);
        }

        @Override
        public void visit(FencedCodeBlock codeBlock) {
            code(codeBlock.getLiteral());
        }

        @Override
        public void visit(IndentedCodeBlock codeBlock) {
            code(codeBlock.getLiteral());
        }

        private void code(String literal) {
            int start = out.length();
            out.append(literal.endsWith("\n") ? literal.substring(0, literal.length() - 1) : literal);
            span(new TypefaceSpan("monospace"), start);
            endBlock();
        }

        @Override
        public void visit(ThematicBreak thematicBreak) {
            // A rule is a row of em dash characters here, where Bypass draws a horizontal line
            // span instead.
            out.append("\u2014\u2014\u2014\u2014\u2014\u2014\n\n");
        }
    }
}
