// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.utils;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ConvertUtils {

    /**
     * 拼接命令：Integer 占一个字节，byte[] 原样写入；第一个字节后插入整帧长度，末尾加校验和
     */
    public static byte[] cmdWithCntCheckSum(Object[] objects) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object object : objects) {
            if (object instanceof byte[]) {
                body.write((byte[]) object, 0, ((byte[]) object).length);
            } else {
                body.write((Integer) object);
            }
        }
        byte[] bytes = body.toByteArray();
        byte[] result = new byte[bytes.length + 2];
        result[0] = bytes[0];
        result[1] = (byte) result.length;
        System.arraycopy(bytes, 1, result, 2, bytes.length - 1);
        int sum = 0;
        for (int i = 0; i < result.length - 1; i++) {
            sum += result[i];
        }
        result[result.length - 1] = (byte) sum;
        return result;
    }

    /**
     * UTC 秒数转为 年-2000、月、日、时、分、秒
     */
    public static byte[] utc2000YMDHMS2Bytes(long seconds) {
        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(seconds * 1000);
        return new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }

    /**
     * 匹配规则：每个 Pair 为 (下标, 该下标处应有的字节)
     */
    public static List<Pair<Integer, Byte>> createMatchByteList(Pair<Integer, Byte>[] pairs) {
        return Arrays.asList(pairs);
    }

    public static String uuidClip(UUID uuid) {
        return uuid.toString().substring(4, 8).toUpperCase(Locale.ROOT);
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X ", b));
        }
        return builder.toString().trim();
    }

    /**
     * 第一段 firstSize 字节，其余每段 otherSize 字节
     */
    public static ArrayList<byte[]> splitArray(byte[] bytes, int firstSize, int otherSize) {
        ArrayList<byte[]> list = new ArrayList<>();
        int size = firstSize;
        for (int start = 0; start < bytes.length; start += size, size = otherSize) {
            list.add(Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + size)));
        }
        return list;
    }

    public static byte[] str2Ascii(String str) {
        return str.getBytes(StandardCharsets.US_ASCII);
    }
}
