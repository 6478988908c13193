/*
 * Turns integers into short display strings. numberFormat keeps counts up to 100000 as digits and
 * replaces larger ones with one fixed text. sizeFormat renders a byte count as B, KB or MB, with
 * 1024 as the step.
 */
package com.teldalia.kt.utils;

import java.text.DecimalFormat;

public class ScientificFormat {

    private static final int BORDER_VALUE = 100000;

    private static final int BORDER_SIZE = 1024;

    public static String numberFormat(int num)
    {
        String str;
        // The bound is inclusive: 100000 prints as digits, and 100001 and above all print the same
        // text.
        if(num <= BORDER_VALUE)
        {
            str = String.valueOf(num);
        }
        else
        {
            str = "10W+";
        }

        return str;
    }

    public static String sizeFormat(int size)
    {
        String str;
        //1-1024
        if(size < BORDER_SIZE)
        {
            // Sizes 1000 to 1023 switch to KB early so the text stays under four digits; 1000/1024
            // = 0.977, which the "0.0" pattern rounds to "1.0KB".
            if(size >= 1000)
            {
                //0.97-1
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                str = decimalFormat.format(size/(double)BORDER_SIZE) + "KB";
            }
            else
            {
                str = size + "B";
            }
        }
        else if(size >= BORDER_SIZE && size < BORDER_SIZE*BORDER_SIZE)
        {
            // The same early switch happens one unit up: 1024000/1048576 = 0.977 formats as
            // "1.0MB".
            if(size >= 1024000)
            {
                //0.98-1
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                str = decimalFormat.format(size/(double)(BORDER_SIZE *BORDER_SIZE)) + "MB";
            }
            else
            {
                // Integer division truncates, so 1536 gives "1KB", not "1.5KB".
                str = size/BORDER_SIZE + "KB";
            }
        }
        else
        {
            // From 1048576 up the MB value also truncates: 1572864 gives "1MB".
            str = (size/(BORDER_SIZE *BORDER_SIZE)) +"MB";
        }

        return str;
    }



}
