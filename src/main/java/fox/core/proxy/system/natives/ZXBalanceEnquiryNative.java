package fox.core.proxy.system.natives;

/**
 * 模块 ZXBalanceEnquiry：open {url}，同 AliyunNative
 */
public class ZXBalanceEnquiryNative extends AliyunNative {
}
