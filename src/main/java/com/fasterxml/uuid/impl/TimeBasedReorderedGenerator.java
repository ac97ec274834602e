package com.fasterxml.uuid.impl;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.NoArgGenerator;
import com.fasterxml.uuid.UUIDTimer;
import com.fasterxml.uuid.UUIDType;

import java.util.UUID;

/**
 * Time-based generator that reorders the timestamp portion of uuid
 * (version 6) so that generated UUIDs sort in time order.
 *
 *<pre>
        0                   1                   2                   3
        0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
       |                           time_high                           |
       +-------------------------------+-------------------------------+
       |           time_mid            | ver  |         time_low       |
       +-------------------------------+-------------------------------+
       |var|         clock_seq          . . .  
       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ ... +-+-+-+-+-+-+-+-+-+-+-+-+-+
      . . .          (clock_seq)        | ethernet address (48 bits)  .   
       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ ... +-+-+-+-+-+-+-+-+-+-+-+-+-+

 * </pre>
 * <p>
 * The 60-bit timestamp is split into time_high (32 most significant bits),
 * time_mid (next 16 bits) and time_low (12 least significant bits).
 */
public class TimeBasedReorderedGenerator
    extends NoArgGenerator
{
    /**
     * Byte offset of time_high
     */
    public static int BYTE_OFFSET_TIME_HIGH = 0;
    /**
     * Byte offset of time_mid
     */
    public static int BYTE_OFFSET_TIME_MID = 4;
    /**
     * Byte offset of time_low
     */
    public static int BYTE_OFFSET_TIME_LOW = 7;

    /**
     * Second half of every UUID (clock sequence, address, variant bits), fixed for this generator
     * and built once in the constructor.
     */
    final protected long _uuidL2;

    final protected EthernetAddress _ethernetAddress;

    final protected UUIDTimer _timer;

    /*
    ///////////////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////////////
     */

    /**
     * @param ethAddr Hardware address (802.1) to use for generating
     *   spatially unique part of UUID (which is 6 lowest significant bytes
     *   of the UUID).
     * @param timer Timestamp generator used for generating time-based
     *   part of UUID (high order 8 bytes)
     */
    public TimeBasedReorderedGenerator(EthernetAddress ethAddr, UUIDTimer timer)
    {
        // Only bytes 8-15 are filled and read back; the time half is built on each generate()
        // call.
        byte[] uuidBytes = new byte[16];
        // With no address given, a multicast address stands in for the spatial part.
        if (ethAddr == null) {
            ethAddr = EthernetAddress.constructMulticastAddress();
        }
        _ethernetAddress = ethAddr;
        // Time field components are later, let's only handle non-time now:
        _ethernetAddress.toByteArray(uuidBytes, 10);
        // Clock sequence ("upper" byte and lower byte), 2 bytes
        int clockSeq = timer.getClockSequence();
        // Clock sequence goes big-endian into bytes 8 and 9, ahead of the 6 address bytes written
        // at offset 10.
        uuidBytes[8] = (byte) (clockSeq >> 8);
        uuidBytes[9] = (byte) clockSeq;

        // Packs bytes 8-15 into one long: clock sequence in the top 16 bits, address in the low
        // 48.
        long lo = UUIDUtil.gatherLong(uuidBytes, 8);

        // Type and var need to go in there:
        _uuidL2 = UUIDUtil.initUUIDSecondLong(lo);
        _timer = timer;
    }

    /*
    ///////////////////////////////////////////////////////////////
    // Access to simple configuration
    ///////////////////////////////////////////////////////////////
     */

    @Override
    public UUIDType getType() { return UUIDType.TIME_BASED_REORDERED; }

    /**
     * Method for accessing Ethernet address used as the spatial
     * component for UUIDs.
     */
    public EthernetAddress getEthernetAddress() { return _ethernetAddress; }

    /*
    ///////////////////////////////////////////////////////////////
    // Generation methods
    ///////////////////////////////////////////////////////////////
     */

    @Override
    public UUID generate()
    {
        // Time field:
        long timestamp = _timer.getTimestamp();

        // time_high: upper 32 bits of the 60-bit timestamp
        long timestampHigh = timestamp >>> 28 << 32;
        // Keeps the low 32 bits of the timestamp: bits 12-27 become time_mid and bits 0-11 become
        // time_low.
        int timestampLow = (int) timestamp;
        // time_mid (16 bits), version 6, time_low (12 bits)
        int timeBottom = (timestampLow >> 12 & 0xffff) << 16 | 0x6000 | timestampLow & 0xfff;
        // Widening to long sign-extends, so a time_mid with its top bit set would fill the upper
        // 32 bits with ones.
        long timeBottomL = timeBottom;
        // Clears the sign extension so time_high stays intact, e.g. 0xFFFFFFFF80006123 becomes
        // 0x0000000080006123.
        timeBottomL = timeBottomL << 32 >>> 32;
        // The two halves never overlap: time_high sits only in bits 32-63 and the rest only in
        // bits 0-31.
        long uuidL1 = timestampHigh | timeBottomL;

        return new UUID(uuidL1, _uuidL2);
    }
}
