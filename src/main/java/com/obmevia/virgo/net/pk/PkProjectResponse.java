/*
 * Gson target for the get_pk_projects reply. projects comes from the JSON key of the same name and
 * stays null when that key is absent, a case GetPkProjectRequest checks before saving.
 */
package com.obmevia.virgo.net.pk;

import com.obmevia.virgo.model.db.pk.PkProject;
import com.obmevia.virgo.net.BaseResponse;

import java.util.List;

public class PkProjectResponse extends BaseResponse {
    private List<PkProject> projects;

    public List<PkProject> getProjects() {
        return projects;
    }

    public void setProjects(List<PkProject> projects) {
        this.projects = projects;
    }

    @Override
    public String toString() {
        return "PkProjectResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", projects=" + projects +
                '}';
    }
}
