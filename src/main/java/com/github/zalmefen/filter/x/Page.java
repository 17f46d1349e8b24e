/*
 * Resource that serves the value from get() as XML. bytes marshals that value with a shared
 * XStream into a new DOM document. If the concrete class carries an Xsl annotation, it adds an
 * xml-stylesheet processing instruction. It then serializes the document to text with an identity
 * transformer.
 */
package com.github.zalmefen.filter.x;

import com.github.zalmefen.filter.Resource;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomWriter;

import java.io.StringWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

@Resource.MimeType("application/xml")
public abstract class Page<T> extends Resource {

    private static final XStream X_STREAM = new XStream();

    public static String toString(Document doc) {
        try {
            StringWriter stringWriter = new StringWriter();
            // A Transformer created without a stylesheet copies the DOM unchanged into the writer
            // as XML text.
            TransformerFactory.newInstance().newTransformer().transform(
                    new DOMSource(doc), new StreamResult(stringWriter));
            return stringWriter.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] bytes() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            X_STREAM.marshal(get(), new DomWriter(doc));
            // Must run after marshal, because the instruction is inserted before the root element,
            // which exists only once the value has been written.
            addXslIfPresent(doc);
            // Encoded as UTF-8, the encoding that the XML declaration states.
            return toString(doc).getBytes(StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    private void addXslIfPresent(Document doc) {
        Xsl xsl = getClass().getAnnotation(Xsl.class);
        if (xsl == null) {
            return;
        }
        // MessageFormat reads a doubled quote as one literal quote, so a value of view.xsl yields
        // type='text/xsl' href='view.xsl'.
        String stylesheet = MessageFormat.format("type=''text/xsl'' href=''{0}''", xsl.value());
        doc.insertBefore(doc.createProcessingInstruction("xml-stylesheet", stylesheet), doc.getDocumentElement());
    }

    protected abstract T get();

    @Inherited
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface Xsl {

        String value();
    }
}
