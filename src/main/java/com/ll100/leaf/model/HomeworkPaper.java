/*
 * Serializable record of a homework paper's timestamps and content locations.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class HomeworkPaper implements Serializable {
  private int homeworkId;
  private Date finishedAt;
  private Date createdAt;
  private String contentEndpoint;
  private String contentUrl;
  
  /**
   * True exactly when finishedAt is non-null; createdAt is not checked.
   */
  public boolean isFinished() {
    return finishedAt != null;
  }
}
