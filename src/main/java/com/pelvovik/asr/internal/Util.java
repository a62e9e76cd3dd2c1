/*
 * Parses SubRip subtitle text into TextNode entries and detects the character set of a stream.
 * parseSrt reads line by line: a timing line starts a node and a text buffer, and the lines that
 * follow are appended to the buffer. A blank line or the end of input passes both to checkAdd,
 * which keeps only valid cues and splits a font-tag line into color and text through
 * parseLineStyle. srtTimeToMs converts each timestamp before it goes to Utils.ms2s.
 */
package com.pelvovik.asr.internal;

import android.content.Context;

import com.pelvovik.model.TextNode;
import com.pelvovik.utils.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

public class Util {
    private static final String TAG = "Util";

    /**
     * Matches the first # followed by 6 to 8 hex digits, for example #FF0000 or #80FF0000.
     */
    private static final Pattern colorPattern = Pattern.compile("#[0-9A-Fa-f]{6,8}");
    /**
     * Greedy match from the first > to the last < on the line, so any nested tags inside the font
     * tag stay in the text.
     */
    private static final Pattern textPattern = Pattern.compile(">.*<");

    /**
     * Splits off the part after . or , and sums the h:m:s or m:s fields. Example: "00:01:02,500"
     * gives 0 + 60000 + 2000 + 500 = 62500. Any other field count contributes 0, and a non-numeric
     * field throws NumberFormatException.
     */
    private static double srtTimeToMs(String string) {
        String[] split = Pattern.compile("[.,]").split(string);
        double res = 0.0f;
        String[] times = split[0].split(":");
        if (times.length == 3) {
            for (int i = 0; i < times.length; i++) {
                if (i == 0) {
                    res += Double.valueOf(times[i]) * 60 * 60 * 1000;
                } else if (i == 1) {
                    res += Double.valueOf(times[i]) * 60 * 1000;
                } else if (i == 2) {
                    res += Double.valueOf(times[i]) * 1000;
                }
            }
        } else if (times.length == 2) {
            for (int i = 0; i < times.length; i++) {
                if (i == 0) {
                    res += Double.valueOf(times[i]) * 60 * 1000;
                } else if (i == 1) {
                    res += Double.valueOf(times[i]) * 1000;
                }
            }
        }
        if (split.length == 2) {
            res = res + Double.valueOf(split[1]);
        }
        return res;
    }

    private static void checkAdd(TextNode node, StringBuffer sb, List<TextNode> parse) {
        // A cue is kept only when begin is non-negative, end is after begin and the text is not
        // empty. A font-wrapped line is also dropped unless parseLineStyle finds both a color and
        // text.
        if (node.getBegin() >= 0 && node.getEnd() > node.getBegin() && sb.length() > 0) {
            String text = sb.toString();
            if (text.startsWith("<font") && text.endsWith("</font>")) {
                if (parseLineStyle(text, node))
                    parse.add(node);
            } else {
                node.setText(text);
                parse.add(node);
            }
        }
    }

    public static String getFileCharset(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String charset = null;
        byte[] buf = new byte[4096];
        try {
            UniversalDetector universalDetector = new UniversalDetector(null);
            int read;
            // Feeds 4096-byte chunks until the detector is sure or the input ends. The stream is
            // consumed and is neither reset nor closed, so the caller must reopen it before
            // reading the content.
            while ((read = inputStream.read(buf)) > 0 && !universalDetector.isDone()) {
                universalDetector.handleData(buf, 0, read);
            }
            universalDetector.dataEnd();
            // Returns null when the detector cannot decide, and also when reading throws.
            charset = universalDetector.getDetectedCharset();
            universalDetector.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    private static boolean parseLineStyle(String line, TextNode node) {
        Matcher color = colorPattern.matcher(line);
        Matcher text = textPattern.matcher(line);
        boolean res = false;
        if (color.find() && text.find()) {
            node.setColor(color.group(0));
            String content = text.group(0);
            // Example: <font color="#FF0000">Hi</font> sets the color to #FF0000 and the text to
            // Hi, trimming the > and < from the match.
            node.setText(content.substring(1, content.length() - 1));
            res = true;
        }
        return res;
    }


    public static List<TextNode> parseSrt(Context context, String path) {
        List<TextNode> parse = new ArrayList<>();
        InputStream inputStream = null;
        try {
            if (path.startsWith("asset:///")) {
                inputStream = context.getAssets().open(path.replace("asset:///", ""));
            } else
                inputStream = new FileInputStream(path);
            parse = parseSrt(inputStream, StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return parse;
    }

    public static List<TextNode> parseSrt(InputStream inputStream, Charset charset) throws IOException {
        List<TextNode> parse = new ArrayList<>();
        TextNode node = null;
        StringBuffer sb = null;
        // The readers wrap the caller's stream and are not closed here; parseSrt(Context, String)
        // closes the underlying stream.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                if (sb != null) {
                    checkAdd(node, sb, parse);
                }
                break;
            }
            // A timing line starts a new cue. Text lines are appended with no separator, so a cue
            // with the lines "Hello" and "world" becomes "Helloworld".
            if (line.contains(" -->")) {
                node = new TextNode();
                String[] text = line.split(" --> ");
                int start_time = (int) srtTimeToMs(text[0]);
                int end_time = (int) srtTimeToMs(text[1]);
                node.setBegin(Utils.ms2s(start_time));
                node.setEnd(Utils.ms2s(end_time));
                sb = new StringBuffer();
            } else {
                // Lines that come before the first timing line or right after a blank line, such
                // as cue numbers, are ignored because sb is null at that point.
                if (sb != null) {
                    if (line.isEmpty()) {
                        checkAdd(node, sb, parse);
                        sb = null;
                        node = null;
                    } else {
                        sb.append(line);
                    }
                }
            }
        }
        return parse;
    }


}
