// Stand-in for the app's news, agreement and help web hosts (not served): the pages the news tab, the about screen and the help screens open, on the HTTP stand-in.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Web pages on the news host (Utils.getAdUrlStr()) and the support host (Utils.getFaqUrlStr()):
 * <ul>
 * <li>the news tab's entry pages newFind.html, newList.html and find.html: the articles played
 * with {@link #addArticle}, newest first, each linking to article.html?id=N;</li>
 * <li>the user agreement and the privacy pages of the about screen;</li>
 * <li>the watch instruction pages of the help screens, for any model (NAME_instructions.html);</li>
 * <li>the complaint form faq/complain-mobile.html.</li>
 * </ul>
 * Adding an article moves the news host's lastArticleDate, which the news tab's unread badge reads.
 *
 * <p>For tests and runs: {@code InfoPagesStandIn pages = InfoPagesStandIn.installHttp(http);}.
 */
public class InfoPagesStandIn {

    private final HttpStandIn http;
    private final List<String[]> articles = new ArrayList<String[]>();

    private InfoPagesStandIn(HttpStandIn http) {
        this.http = http;
    }

    public static InfoPagesStandIn installHttp(HttpStandIn http) {
        final InfoPagesStandIn p = new InfoPagesStandIn(http);
        http.addEndpoint("/newFind.html", r -> p.newsList("find"));
        http.addEndpoint("/newList.html", r -> p.newsList("news"));
        http.addEndpoint("/find.html", r -> p.newsList("find"));
        http.addEndpoint("/article.html", r -> p.article(r.param("id")));
        http.addEndpoint("/user_protocol.html", r -> page("user agreement", "The terms of use of the app and the watch."));
        http.addEndpoint("/user_privacy.html", r -> page("privacy policy", "What the app and the watch keep, and why."));
        http.addEndpoint("/user_privacy_en.html", r -> page("privacy policy", "What the app and the watch keep, and why."));
        // the instruction page of every watch model the help screens name: /NAME_instructions.html
        http.addPrefixEndpoint("/", r -> r.path.endsWith("_instructions.html") ? page(r.path.substring(1,
                r.path.length() - "_instructions.html".length()) + " instructions", "How to use the watch.")
                : HttpStandIn.Reply.notFound());
        http.addEndpoint("/faq/complain-mobile.html", r -> page("feedback", "Tell us what went wrong ("
                + escape(r.param("os")) + ")."));
        return p;
    }

    /** A news article is published: it heads the news pages and the news host's last article date moves. */
    public synchronized int addArticle(String title, String text) {
        articles.add(new String[]{title, text});
        http.lastArticleDate = System.currentTimeMillis();
        return articles.size();
    }

    private synchronized HttpStandIn.Reply newsList(String title) {
        StringBuilder b = new StringBuilder("<ul>");
        for (int i = articles.size() - 1; i >= 0; i--) {
            b.append("<li><a href=\"article.html?id=").append(i + 1).append("\">")
                    .append(escape(articles.get(i)[0])).append("</a></li>");
        }
        b.append("</ul>");
        return html(title, b.toString());
    }

    private synchronized HttpStandIn.Reply article(String id) {
        int i;
        try {
            i = Integer.parseInt(id) - 1;
        } catch (RuntimeException e) {
            return HttpStandIn.Reply.notFound();
        }
        if (i < 0 || i >= articles.size()) {
            return HttpStandIn.Reply.notFound();
        }
        return page(articles.get(i)[0], articles.get(i)[1]);
    }

    private static HttpStandIn.Reply page(String title, String text) {
        return html(title, "<p>" + escape(text) + "</p>");
    }

    private static HttpStandIn.Reply html(String title, String body) {
        return HttpStandIn.Reply.bytes("text/html; charset=utf-8", ("<html><head><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
