// Stand-in for the string-protection runtime: decodes nothing; returns the protected string,
// or the system property named after it.
package u2c9ufe73u2beu2bbu1d35.u674u2ceu2ceu1427u674u5d9.u1427u1d54u1d35u2c8u640u2cb.u2c6uff9eu2bbu1427u1427.u2bcu1d35u2d1uff9eu2d1u2ca.uff9eu2cfu2bbu2071u2c8u2cb;

public class u2bcu1427u2cfu2c9ufe73u1d4e {
    public static String ᐧיᐧˏˉـˑـʿʻᴵʿʼـˆᐧⁱˎᴵ(String data, String key) {
        return System.getProperty(data, data);
    }
}
