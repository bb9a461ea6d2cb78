// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): reads SNBT text back into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        Tag tag = p.value();
        p.skip();
        if (!(tag instanceof CompoundTag c) || p.i != text.length()) throw p.error("Expected a compound tag");
        return c;
    }

    private CommandSyntaxException error(String what) {
        return new SimpleCommandExceptionType(new LiteralMessage(what + " at position " + i)).create();
    }

    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private boolean eat(char c) {
        skip();
        if (i < s.length() && s.charAt(i) == c) { i++; return true; }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException { if (!eat(c)) throw error("Expected '" + c + "'"); }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (eat('{')) {
            CompoundTag c = new CompoundTag();
            if (eat('}')) return c;
            do {
                skip();
                // Empty keys pass here but fail in Minecraft, and single-quoted keys or strings,
                // which Minecraft reads, are not read here.
                String key = s.charAt(i) == '"' ? quoted() : bare();
                expect(':');
                c.m_128365_(key, value());
            } while (eat(','));
            // A trailing comma before } or ] is an error here, while Minecraft accepts it.
            expect('}');
            return c;
        }
        if (eat('[')) {
            ListTag l = new ListTag();
            if (eat(']')) return l;
            // Mixed element types are kept and typed arrays like [I;1,2] fail here; Minecraft
            // rejects the first and reads the second.
            do { l.add(value()); } while (eat(','));
            expect(']');
            return l;
        }
        if (i < s.length() && s.charAt(i) == '"') return StringTag.m_129297_(quoted());
        String word = bare();
        if (word.isEmpty()) throw error("Expected a value");
        return number(word);
    }

    private Tag number(String w) {
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String body = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new NumericTag(1, Byte.parseByte(body));
                case 's': return new NumericTag(2, Short.parseShort(body));
                case 'l': return new NumericTag(4, Long.parseLong(body));
                case 'f': return new NumericTag(5, Float.parseFloat(body));
                case 'd': return new NumericTag(6, Double.parseDouble(body));
                default:
                    if (w.matches("[-+]?\\d+")) return new NumericTag(3, Integer.parseInt(w));
                    if (w.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return new NumericTag(6, Double.parseDouble(w));
            }
        } catch (NumberFormatException ignored) { }
        if (w.equals("true") || w.equals("false")) return new NumericTag(1, (byte) (w.equals("true") ? 1 : 0));
        return StringTag.m_129297_(w);
    }

    private String bare() {
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        return s.substring(start, i);
    }

    private String quoted() throws CommandSyntaxException {
        StringBuilder b = new StringBuilder();
        i++;
        while (i < s.length() && s.charAt(i) != '"') {
            if (s.charAt(i) == '\\') i++;
            if (i < s.length()) b.append(s.charAt(i++));
        }
        if (i >= s.length()) throw error("Unterminated string");
        i++;
        return b.toString();
    }
}
