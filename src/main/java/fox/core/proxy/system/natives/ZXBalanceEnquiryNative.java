package fox.core.proxy.system.natives;

/** Module ZXBalanceEnquiry: as AliyunNative. */
public class ZXBalanceEnquiryNative extends AliyunNative {
}
