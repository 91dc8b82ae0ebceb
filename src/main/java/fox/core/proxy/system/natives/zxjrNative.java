package fox.core.proxy.system.natives;

/** Module zxjr: as AliyunNative. */
public class zxjrNative extends AliyunNative {
}
