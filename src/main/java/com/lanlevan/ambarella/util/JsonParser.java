/*
 * Validates by recursive descent that the characters from a CharacterIterator form one JSON value,
 * without building it. parseValue skips whitespace and picks a reader by the first character:
 * object, array, string, literal word or number. All readers advance the same current/column
 * cursor through next and return false through error at the first mismatch. The caller must load
 * iterator and current before calling parseValue, because nothing here calls first().
 */
package com.lanlevan.ambarella.util;

import java.text.CharacterIterator;

/**
 * Checks whether text is one complete JSON value, without building it. SocketReader sets
 * iterator, current and column itself, then calls parseValue and skipWhitespace, so a reply that
 * arrives over several reads is only handed on once it is whole.
 */
public final class JsonParser {
    public CharacterIterator iterator;
    public char current;
    /**
     * Counts every advance from the value the caller set, so error reports an offset from that
     * start, not a column within a line.
     */
    public int column;

    /**
     * At the end CharacterIterator.next returns DONE, which is not whitespace, a digit or any
     * expected character, so every loop stops there and the reader that needed more fails.
     */
    private void next() {
        current = iterator.next();
        column++;
    }

    public void skipWhitespace() {
        while (Character.isWhitespace(current)) {
            next();
        }
    }

    /**
     * Leaves current on the first character after the value; trailing whitespace is not consumed,
     * so the caller skips it before checking what follows.
     */
    public boolean parseValue() {
        skipWhitespace();
        switch (current) {
            case '{':
                return parseObject();
            case '[':
                return parseArray();
            case '"':
                return parseString();
            case 't':
                return parseWord("true");
            case 'f':
                return parseWord("false");
            case 'n':
                return parseWord("null");
            default:
                // Any other character, including DONE on empty or exhausted text, reaches
                // parseNumber, which fails with "number" when no digit follows.
                return parseNumber();
        }
    }

    private boolean parseObject() {
        next();
        skipWhitespace();
        if (current == '}') {
            next();
            return true;
        }
        while (true) {
            // The quote is checked here because parseString skips its first character without
            // looking at it.
            if (current != '"' || !parseString()) {
                return error("string", column);
            }
            skipWhitespace();
            if (current != ':') {
                return error(":", column);
            }
            next();
            if (!parseValue()) {
                return error("value", column);
            }
            skipWhitespace();
            // Whitespace after the comma is skipped so the loop head sees the next key's quote;
            // {"a":1,} fails there with "string".
            if (current == ',') {
                next();
                skipWhitespace();
            } else if (current == '}') {
                next();
                return true;
            } else {
                return error("}", column);
            }
        }
    }

    private boolean parseArray() {
        next();
        skipWhitespace();
        if (current == ']') {
            next();
            return true;
        }
        while (true) {
            if (!parseValue()) {
                return error("value", column);
            }
            skipWhitespace();
            // No skip is needed after the comma because parseValue skips whitespace itself; [1,]
            // fails since ']' falls through to parseNumber.
            if (current == ',') {
                next();
            } else if (current == ']') {
                next();
                return true;
            } else {
                return error("]", column);
            }
        }
    }

    /**
     * A backslash makes the next character count as content, so "a\"b" ends only at the last
     * quote; escape contents are not checked further.
     */
    private boolean parseString() {
        next();
        while (current != '"') {
            if (current == CharacterIterator.DONE) {
                return error("\"", column);
            }
            if (current == '\\') {
                next();
                if (current == CharacterIterator.DONE) {
                    return error("escape", column);
                }
            }
            next();
        }
        next();
        return true;
    }

    /**
     * Compares one character at a time, so "tru" at the end fails at 'e', and the word must be
     * followed by whatever the enclosing reader expects.
     */
    private boolean parseWord(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (current != word.charAt(i)) {
                return error(word, column);
            }
            next();
        }
        return true;
    }

    /**
     * Accepts any run of digits, '.', 'e', 'E', '+' and '-' that holds at least one digit, so 12,
     * -1.5e+3 and 1-2 pass, while a lone '-' fails.
     */
    private boolean parseNumber() {
        int digits = 0;
        if (current == '-') {
            next();
        }
        while (Character.isDigit(current) || current == '.' || current == 'e' || current == 'E'
                || current == '+' || current == '-') {
            if (Character.isDigit(current)) {
                digits++;
            }
            next();
        }
        // error is called, and its message logged, only when digits is 0.
        return digits > 0 || error("number", column);
    }

    /**
     * Reports where the text stopped being JSON. Always false, so callers can return it.
     */
    public static boolean error(String expected, int column) {
        SdkLog.logInfo("json incomplete: expected " + expected + " at " + column);
        return false;
    }
}
