package fox.core.proxy.system.natives;

/**
 * 模块 customer：open {url}，同 AliyunNative
 */
public class CustomerNative extends AliyunNative {
}
