package ca.dalrerix.agnos.impl

/**
 * Loading the native library in the companion init runs it once, before a1 or a2 can be called.
 */
class AgnosSP {

    companion object {
        init {
            System.loadLibrary("agnos")
        }
    }

    fun init(path: String, params: Array<Byte>) {

        a1(
           path = path,
           params = params
        )
    }

    /**
     * Passes the enum objects themselves to the native side, not their ID values.
     */
    fun dispatch(mod: ca.dalrerix.agnos.impl.AgnosSP.Module, cmd: ca.dalrerix.agnos.impl.AgnosSP.Command, `in`: Array<Byte>): Array<Byte> {

        return a2(
            mod = mod,
            cmd = cmd,
            `in` = `in`
        )
    }

    /**
     * These names are bound by the native library, so renaming them breaks the link at call time.
     */
    private external fun a1(path: String, params: Array<Byte>)
    private external fun a2(mod: Module, cmd: Command, `in`: Array<Byte>): Array<Byte>

    enum class Module(val ID: Int) {
        ASP_MODULE_STACK(0x20),
        ASP_MODULE_CONFIG(0x21),
        ASP_MODULE_PAYMENT(0x22);
    }

    /**
     * IDs repeat across groups, for example 0x00 is both ASP_CFG_ID_L2_CFG and
     * ASP_PAY_CMD_GET_VERSION, so an ID only means something paired with a Module.
     */
    enum class Command(val ID: Int) {
        ASP_CFG_ID_L2_CFG(0x00),
        ASP_CFG_ID_TERMINAL(0x80),
        ASP_CFG_ID_CONTACT(0x81),
        ASP_CFG_ID_CONTACTLESS(0x82),
        ASP_CFG_ID_CAKEYS(0x83),
        ASP_CFG_ID_REVOK(0x84),
        ASP_CFG_ID_DRL_VISA(0x93),
        ASP_CFG_ID_DRL_AMEX(0x94),
        ASP_CFG_ID_RUPAY_KEYS(0x95),
        ASP_CFG_ID_EXCEPTION(0xA0),
        ASP_CFG_ID_PURE_RTVL_TMPL(0xA1),
        ASP_CFG_ID_PURE_UPDT_TMPL(0xA2),
        ASP_CFG_ID_PURE_TERM_TRX(0xA3),
        ASP_PAY_CMD_GET_VERSION(0x00),
        ASP_PAY_CMD_SET_PARAMS(0x01),
        ASP_PAY_CMD_GET_PARAMS(0x02),
        ASP_PAY_CMD_START_TXN(0x03),
        ASP_PAY_CMD_COMPLETE_TXN(0x04),
        ASP_PAY_CMD_RESUME_TXN(0x05),
        ASP_PAY_CMD_STOP_TXN(0x06),
        ASP_PAY_CMD_CLOSE_TXN(0x07),
        ASP_PAY_CMD_SET_DATA(0x08),
        ASP_PAY_CMD_GET_DATA(0x09),
        ASP_PAY_CMD_CALLBACK(0x0A)
    }

}
