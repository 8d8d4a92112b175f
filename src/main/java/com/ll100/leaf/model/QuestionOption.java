package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

/**
 * One option of a Question; nothing reads its fields yet.
 */
@Data
public class QuestionOption implements Serializable {
}
