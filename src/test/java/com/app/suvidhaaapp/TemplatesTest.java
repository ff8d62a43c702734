/*
 * Checks the message template screen reached from the main menu: which templates are listed with
 * their scope tags, how placeholders are highlighted, how the search filters, and what copy and
 * share do. view(rv, row, id) reads a text from a laid-out row, so each check on rows comes after
 * laidOut. The second test feeds its own template list, with a title or a body left out, and
 * checks the search over it.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Message templates. */
public class TemplatesTest extends AppTest {

    /**
     * Row indexes visible children, so rv must be laid out and that row on screen.
     */
    private static TextView view(RecyclerView rv, int row, int id) {
        return rv.getChildAt(row).findViewById(id);
    }

    @Test
    public void templatesShowTagsHighlightFilterCopyAndShare() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(main).clickMenuItem(R.id.nav_templates);
        settle();
        RecyclerView rv = laidOut(main.findViewById(R.id.recyclerView));

        // The global templates and those of the user's two campaigns.
        String[][] expected = {{"Thank you", "Global"}, {"Missed you", "Global"},
                {"Home loan documents", "Campaign #1"}, {"Insurance quote", "Campaign #2"}};
        // Four templates: two global and one for each of the user's two campaigns.
        assertEquals(expected.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], view(rv, i, R.id.tvTemplateTitle).getText().toString());
            assertEquals(expected[i][1], view(rv, i, R.id.tvScopeTag).getText().toString());
            // Only the first template shows the default tag.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, view(rv, i, R.id.tvDefaultTag).getVisibility());
        }
        // Placeholders are highlighted: four in the first template, the first one "{client_name}".
        Spanned body = (Spanned) view(rv, 0, R.id.tvTemplateBody).getText();
        // Each placeholder in braces gets one color span, and spans[0] is checked to cover the
        // first.
        ForegroundColorSpan[] spans = body.getSpans(0, body.length(), ForegroundColorSpan.class);
        assertEquals(4, spans.length);
        assertEquals("{client_name}", body.subSequence(body.getSpanStart(spans[0]), body.getSpanEnd(spans[0])).toString());

        ((EditText) main.findViewById(R.id.edtSearchTemplate)).setText("QUOTE");
        // QUOTE in capitals matches the lowercase title, so the search ignores case. The count is
        // polled until one template is left.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // Laid out again, since filtering rebinds the rows.
        laidOut(rv);
        assertEquals("Insurance quote", view(rv, 0, R.id.tvTemplateTitle).getText().toString());

        // Copy puts the text on the clipboard with its placeholders left as they are.
        String raw = "Hi {client_name}, your car insurance quote is ready. Details: {brochure_link} - {telecaller_name}";
        rv.getChildAt(0).findViewById(R.id.btnCopyTemplate).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(raw, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy button's label and a toast both confirm the copy.
        assertEquals("✓ Copied!", view(rv, 0, R.id.tvCopyBtnLabel).getText().toString());
        assertEquals("Template copied to clipboard!", ShadowToast.getTextOfLatestToast());

        rv.getChildAt(0).findViewById(R.id.btnShareWhatsApp).performClick();
        // Share starts a VIEW intent on a share link that carries the filled text as its text
        // parameter.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // No brochure link is stored yet, so that placeholder is dropped.
        String filled = "Hi Sir/Madam, your car insurance quote is ready. Details:  - demo";
        // URLEncoder encodes spaces as + and the slash and colon as percent escapes.
        assertEquals("https://wa.me/?text=" + URLEncoder.encode(filled, "UTF-8"), share.getDataString());
    }

    /** A search also runs over templates sent without a title or without a body. */
    @Test
    public void searchMatchesAroundTemplatesWithoutTitleOrBody() {
        MainActivity main = startMain();
        // The first item has no title and the second no body; only the third has both.
        serverAnswers("template_list", 200, "{\"success\":1,\"msg\":\"Templates: 3\",\"data\":["
                + "{\"template_text\":\"Your quote is ready\",\"campaign_id\":\"0\"},"
                + "{\"title\":\"Insurance quote\",\"campaign_id\":\"2\"},"
                + "{\"title\":\"Thank you\",\"template_text\":\"Thanks for your time\",\"campaign_id\":\"0\"}]}");
        shadowOf(main).clickMenuItem(R.id.nav_templates);
        settle();
        RecyclerView rv = laidOut(main.findViewById(R.id.recyclerView));
        assertEquals(3, rv.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.edtSearchTemplate)).setText("quote");
        // quote matches the first by its body and the second by its title. The third has neither,
        // so two stay.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        laidOut(rv);
        // The untitled template shows the fallback title Message Template and stays ahead of the
        // titled match.
        assertEquals("Message Template", view(rv, 0, R.id.tvTemplateTitle).getText().toString());
        assertEquals("Insurance quote", view(rv, 1, R.id.tvTemplateTitle).getText().toString());
    }
}
