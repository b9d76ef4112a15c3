/*
 * Turns an XML reply string into a DOM element and reads records out of it by child-element name.
 * parse gives the root element, or null. children, items, text and texts look only at direct
 * children. fill copies those texts into a record's public fields by reflection. Every helper
 * accepts a null or missing element and gives an empty result instead of failing.
 */
package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML replies of type 10 recorders (UTF-8 text). A record's element holds one child
 * element per field, named as the field; a list is an element of item children.
 */
class XmlRecord
{
    /** The root element of xml, or null when xml is not XML. */
    static Element parse(String xml)
    {
        try
        {
            // A new factory and builder are made on each call, so calls share no parser state; any
            // failure, from a malformed document to a builder setup error, ends in the catch.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        }
        catch (Exception e)
        {
            Logger.error("XML reply unreadable: " + e);
            return null;
        }
    }

    /** The child elements of parent named tag; none for a null parent. */
    static ArrayList<Element> children(Element parent, String tag)
    {
        ArrayList<Element> found = new ArrayList<Element>();
        // Only direct children are scanned, in document order; a grandchild with the same name is
        // not matched.
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && node.getNodeName().equals(tag))
            {
                found.add((Element) node);
            }
        }
        return found;
    }

    /** The item children of parent's child named tag. */
    static ArrayList<Element> items(Element parent, String tag)
    {
        ArrayList<Element> lists = children(parent, tag);
        // Only the first child named tag is used; when there is none, the null parent makes the
        // result empty.
        return children(lists.isEmpty() ? null : lists.get(0), "item");
    }

    /** The trimmed text of parent's first child named tag, "" when there is none. */
    static String text(Element parent, String tag)
    {
        ArrayList<Element> found = children(parent, tag);
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    /** The texts of the item children of parent's child named tag. */
    static ArrayList<String> texts(Element parent, String tag)
    {
        ArrayList<String> texts = new ArrayList<String>();
        for (Element item : items(parent, tag))
        {
            texts.add(item.getTextContent().trim());
        }
        return texts;
    }

    /** Sets each public String field of record to the text of its child element, each boolean field to whether that text is "true". */
    static <T> T fill(T record, Element element)
    {
        // getFields yields public fields only, inherited ones included; a field of any type other
        // than String or boolean is left as it was.
        for (Field field : record.getClass().getFields())
        {
            try
            {
                if (field.getType() == String.class)
                {
                    field.set(record, text(element, field.getName()));
                }
                else if (field.getType() == boolean.class)
                {
                    // The match is exact and case-sensitive: "True" and a missing element both
                    // give false, just as a missing element gives a String field "".
                    field.setBoolean(record, text(element, field.getName()).equals("true"));
                }
            }
            catch (IllegalAccessException e)
            {
                Logger.error("XML field " + field.getName() + ": " + e);
            }
        }
        return record;
    }
}
