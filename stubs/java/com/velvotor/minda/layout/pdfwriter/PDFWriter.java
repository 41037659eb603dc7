/*
 * Stand-in for the outside PDFWriter library, which is not served. Own code written from the
 * app's caller (PriceListFragment); it has only the members the app uses.
 */
package com.velvotor.minda.layout.pdfwriter;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds a PDF 1.4 document of text and images. Coordinates are in points from the bottom left
 * corner of the page. asString() gives the whole file with one char per byte (0-255), to be
 * written as ISO-8859-1.
 */
public class PDFWriter {

    private final int pageWidth;
    private final int pageHeight;
    private String fontSubType = "Type1";
    private String fontBaseFont = "Times-Roman";

    private final List<StringBuilder> pages = new ArrayList<>();
    /** For each page, the indexes in images of the images it draws. */
    private final List<List<Integer>> pageImages = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();

    private static class Image {
        int width, height;
        byte[] data;
    }

    public PDFWriter(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        newPage();
    }

    public void setFont(String subType, String baseFont) {
        fontSubType = subType;
        fontBaseFont = baseFont;
    }

    public void newPage() {
        pages.add(new StringBuilder());
        pageImages.add(new ArrayList<Integer>());
    }

    public void addText(int x, int y, int fontSize, String text) {
        currentPage().append("BT /F1 ").append(fontSize).append(" Tf ").append(x).append(' ').append(y)
                .append(" Td (").append(escape(text)).append(") Tj ET\n");
    }

    /**
     * Draws the bitmap one point per pixel with its lower left corner at x, y. The pixels are
     * copied now, so the bitmap may be recycled afterwards. Transparent parts become white.
     */
    public void addImage(int x, int y, Bitmap bitmap) {
        Image image = new Image();
        image.width = bitmap.getWidth();
        image.height = bitmap.getHeight();
        int[] pixels = new int[image.width * image.height];
        bitmap.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream out = new DeflaterOutputStream(bytes);
            for (int p : pixels) {
                int a = (p >>> 24) & 0xFF;
                out.write(overWhite((p >> 16) & 0xFF, a));
                out.write(overWhite((p >> 8) & 0xFF, a));
                out.write(overWhite(p & 0xFF, a));
            }
            out.close();
        } catch (java.io.IOException e) {
            // Not thrown by a ByteArrayOutputStream.
            throw new IllegalStateException(e);
        }
        image.data = bytes.toByteArray();
        images.add(image);
        int index = images.size() - 1;
        pageImages.get(pages.size() - 1).add(index);
        currentPage().append("q ").append(image.width).append(" 0 0 ").append(image.height).append(' ')
                .append(x).append(' ').append(y).append(" cm /Im").append(index).append(" Do Q\n");
    }

    /**
     * The complete PDF file. Objects: 1 catalog, 2 page tree, 3 font, then the images, then a page
     * object and its content stream for each page.
     */
    public String asString() {
        StringBuilder pdf = new StringBuilder();
        List<Integer> offsets = new ArrayList<>();
        pdf.append("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");

        int firstImage = 4;
        int firstPage = firstImage + images.size();

        offsets.add(pdf.length());
        pdf.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");

        offsets.add(pdf.length());
        pdf.append("2 0 obj\n<< /Type /Pages /Kids [");
        for (int i = 0; i < pages.size(); i++) {
            pdf.append(' ').append(firstPage + 2 * i).append(" 0 R");
        }
        pdf.append(" ] /Count ").append(pages.size()).append(" /MediaBox [0 0 ").append(pageWidth).append(' ')
                .append(pageHeight).append("] >>\nendobj\n");

        offsets.add(pdf.length());
        pdf.append("3 0 obj\n<< /Type /Font /Subtype /").append(fontSubType).append(" /BaseFont /")
                .append(fontBaseFont).append(" /Encoding /WinAnsiEncoding >>\nendobj\n");

        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            offsets.add(pdf.length());
            pdf.append(firstImage + i).append(" 0 obj\n<< /Type /XObject /Subtype /Image /Width ").append(image.width)
                    .append(" /Height ").append(image.height)
                    .append(" /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length ")
                    .append(image.data.length).append(" >>\nstream\n");
            for (byte b : image.data) {
                pdf.append((char) (b & 0xFF));
            }
            pdf.append("\nendstream\nendobj\n");
        }

        for (int i = 0; i < pages.size(); i++) {
            int pageObject = firstPage + 2 * i;
            offsets.add(pdf.length());
            pdf.append(pageObject).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /Resources << /Font << /F1 3 0 R >>");
            if (!pageImages.get(i).isEmpty()) {
                pdf.append(" /XObject <<");
                for (int index : pageImages.get(i)) {
                    pdf.append(" /Im").append(index).append(' ').append(firstImage + index).append(" 0 R");
                }
                pdf.append(" >>");
            }
            pdf.append(" >> /Contents ").append(pageObject + 1).append(" 0 R >>\nendobj\n");

            String content = pages.get(i).toString();
            offsets.add(pdf.length());
            pdf.append(pageObject + 1).append(" 0 obj\n<< /Length ").append(content.length()).append(" >>\nstream\n")
                    .append(content).append("\nendstream\nendobj\n");
        }

        int xref = pdf.length();
        pdf.append("xref\n0 ").append(offsets.size() + 1).append('\n');
        pdf.append("0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }

    private StringBuilder currentPage() {
        return pages.get(pages.size() - 1);
    }

    private static int overWhite(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }

    /**
     * Escapes the string delimiters; chars outside 0-255 become '?'.
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '(' || c == ')')
                sb.append('\\').append(c);
            else if (c > 255)
                sb.append('?');
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
