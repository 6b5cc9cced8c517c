/*
 * Lists the run modes: BEAN plus the GLUE script kinds. Each code equals its constant name, while
 * the label can differ, as GLUE_GROOVY shows "GLUE(Java)". AutoRegisterTest expects the job
 * annotated GLUE_SHELL to be saved with the glueType text GLUE_SHELL.
 */
package plus.easydo.starter.job.auto.config;

/**
 * @Description 运行模式
 */
public enum GlueTypeEnum {
    /** BEAN */
    BEAN("BEAN", "BEAN"),
    /** GLUE(Java) */
    GLUE_GROOVY("GLUE_GROOVY", "GLUE(Java)"),
    /** GLUE(Shell) */
    GLUE_SHELL("GLUE_SHELL", "GLUE(Shell)"),
    /** GLUE(Python) */
    GLUE_PYTHON("GLUE_PYTHON", "GLUE(Python)"),
    /** GLUE(PHP) */
    GLUE_PHP("GLUE_PHP", "GLUE(PHP)"),
    /** GLUE(Nodejs) */
    GLUE_NODEJS("GLUE_NODEJS", "GLUE(Nodejs)"),
    /** GLUE(PowerShell) */
    GLUE_POWERSHELL("GLUE_POWERSHELL", "GLUE(PowerShell)"),
    ;

    /**
     * 编码
     */
    private final String code;

    /**
     * 描述
     */
    private final String desc;

    GlueTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取运行模式
     *
     * @return 运行模式编码
     */
    public String getCode() {
        return code;
    }
}
