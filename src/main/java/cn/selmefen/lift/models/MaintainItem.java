/*
 * Serializable record of one maintenance item. All of its fields are public snake_case strings,
 * including the start and end times, and nothing here parses or validates them.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * <p/>
 * Desc : 维保项目模型
 * <p/>
 */
public class MaintainItem implements Serializable {
    public String work_status;
    public String maintain_situation_desc;
    public String maintain_advise;
    public String maintain_type_id;
    public String device_register_code;
    public String maintain_end_time;
    public String id;
    public String maintain_unit_id;
    public String maintain_start_time;
}
