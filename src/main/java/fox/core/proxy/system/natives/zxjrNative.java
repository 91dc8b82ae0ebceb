package fox.core.proxy.system.natives;

/**
 * 模块 zxjr：open {url}，同 AliyunNative
 */
public class zxjrNative extends AliyunNative {
}
