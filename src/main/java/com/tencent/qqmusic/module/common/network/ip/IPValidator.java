/*
 * Checks whether a string is an IPv4 or IPv6 address through one shared instance. IPv4 is matched
 * by a four-group digit regex, and each group is then checked for range and leading zeros. For
 * IPv6, the string is split on colons, the "::" shorthand is normalised into a single empty group,
 * and each group is checked as hex up to ffff. An IPv4 tail counts as two IPv6 groups.
 */
package com.tencent.qqmusic.module.common.network.ip;

import org.apache.commons.validator.routines.RegexValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Validates IP address(IPv6 and IPv4 supported)
 */
public class IPValidator implements Serializable {

    private static final String IPV4_PATTERN =
            "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";

    private static final int MAX_HEXTET_VALUE = 0xffff;

    private static final int MAX_OCTET_VALUE = 0xff;

    private static final int RADIX_HEX = 0x10;

    private static final int MAX_IPV6_GROUPS = 8;

    private static final int MAX_HEX_GROUP_LENGTH = 4;

    private static final long serialVersionUID = -919201640201914789L;

    private static final IPValidator INSTANCE = new IPValidator();

    private final RegexValidator ipv4Validator = new RegexValidator(IPV4_PATTERN);

    /**
     * Returns the shared instance {@link #INSTANCE}.
     */
    public static IPValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Checks if the ip is a valid ipv6 or ipv4 ip.
     *
     * @param ipStr String IP address to validate
     * @return true if the ip address is valid
     */
    public boolean isValid(final String ipStr) {
        return isValidIpv4(ipStr) || isValidIpv6(ipStr);
    }

    /**
     * Validates an IPv4 address. Returns true if valid.
     *
     * @param ipv4Str The value to validate
     * @return true if the ipv4Str is a valid IPv4 address
     */
    public boolean isValidIpv4(String ipv4Str) {
        // RegexValidator.match returns the four captured digit groups, or null when the string
        // does not match the pattern at all.
        String[] ipArray = ipv4Validator.match(ipv4Str);
        if (ipArray == null) {
            return false;
        }

        for (String anIpArray : ipArray) {
            if (null == anIpArray || anIpArray.length() == 0) {
                return false;
            }
            int octet = 0;
            try {
                octet = Integer.parseInt(anIpArray);
            } catch (NumberFormatException ex) {
                return false;
            }
            if (octet > MAX_OCTET_VALUE) {
                return false;
            }
            // Leading zeros are rejected, so "01" fails while a single "0" passes.
            if (anIpArray.length() > 1 && anIpArray.startsWith("0")) {
                return false;
            }

        }
        return true;
    }

    /**
     * Validates an IPv6 address. Returns true if valid.
     *
     * @param ipv6Str The value to validate
     * @return true if the ipv6Str is a valid IPv6 address
     */
    public boolean isValidIpv6(final String ipv6Str) {
        // String.split drops trailing empty strings, which is why the "::" handling below must add
        // or remove empty groups so that exactly one stands for the compressed run.
        String[] groupArray = ipv6Str.split(":");
        int expectedNumberOfGroups = MAX_IPV6_GROUPS;
        boolean containsCompressedZeroGroups = ipv6Str.contains("::");
        if (containsCompressedZeroGroups && ipv6Str.indexOf("::") != ipv6Str.lastIndexOf("::")) {
            return false;
        }

        // A single colon at either end cannot be valid; only a leading or trailing "::" may touch
        // the edge.
        if ((ipv6Str.startsWith(":") && !ipv6Str.startsWith("::")) || (ipv6Str.endsWith(":")
                                                                       && !ipv6Str.endsWith("::"))) {
            return false;
        }

        if (containsCompressedZeroGroups) {
            List<String> groupList = new ArrayList<>(Arrays.asList(groupArray));
            // For example, "1::" splits to just ["1"], so an empty group is appended, while "::1"
            // splits to ["", "", "1"], so one of the two leading empties is dropped.
            if (ipv6Str.endsWith("::")) {
                groupList.add("");
            } else if (ipv6Str.startsWith("::") && !groupList.isEmpty()) {
                groupList.remove(0);
            }
            groupArray = groupList.toArray(new String[groupList.size()]);
        }

        if (groupArray.length > MAX_IPV6_GROUPS) {
            return false;
        }

        int number = 0;
        int emptyBlockCount = 0;
        for (int i = 0; i < groupArray.length; i++) {
            String value = groupArray[i];

            // Two adjacent empty groups would mean a stray extra colon, so they are rejected,
            // while a single empty group still counts once toward number.
            if (value.length() == 0) {
                emptyBlockCount++;
                if (emptyBlockCount > 1) {//only one empty block
                    return false;
                }
            } else if (i == groupArray.length - 1 && value.contains(".")) {
                if (!isValidIpv4(value)) {
                    return false;
                }
                number += 2;
                emptyBlockCount = 0;
                continue;
            } else {
                emptyBlockCount = 0;
                if (value.length() > MAX_HEX_GROUP_LENGTH) {
                    return false;
                } else {
                    int octetValue;
                    try {
                        octetValue = Integer.parseInt(value, RADIX_HEX);
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    if (octetValue < 0 || octetValue > MAX_HEXTET_VALUE) {
                        return false;
                    }
                }
            }
            number++;
        }

        if (number > expectedNumberOfGroups || (number < expectedNumberOfGroups
                                                && !containsCompressedZeroGroups)) {
            return false;
        }
        return true;
    }
}
