package fox.core.proxy.system.natives;

/** Module customer: as AliyunNative. */
public class CustomerNative extends AliyunNative {
}
