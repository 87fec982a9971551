-- Stand-in for the backend's content database of the app: the server builds fendaLorSEMI.db from this file.
-- Tables and columns are those the app's adapters read (semi_*). user_version is the database version served by getVersionPlus.
-- Sample text: short placeholder text for trying the app, not medical advice.
PRAGMA user_version = 230001;

CREATE TABLE semi_contenido (id_contenido INTEGER PRIMARY KEY, titulo TEXT NOT NULL, fendaLorID INTEGER, titulo_normalizado TEXT NOT NULL);
CREATE TABLE semi_contenido_has_tipos_contenidos (contenido_id_contenido INTEGER NOT NULL, tipo_contenido INTEGER NOT NULL);
CREATE TABLE semi_etiquetas (id_etiquetas INTEGER PRIMARY KEY, etiqueta TEXT NOT NULL);
CREATE TABLE semi_contenido_has_etiquetas (contenido_id_contenido INTEGER NOT NULL, etiquetas_id_etiquetas INTEGER NOT NULL);
CREATE TABLE semi_areas_conocimiento (id_area_conocimiento INTEGER PRIMARY KEY, area_conocimiento TEXT NOT NULL);
CREATE TABLE semi_contenido_has_areas_conocimiento (contenido_id_contenido INTEGER NOT NULL, areas_conocimiento_id_area_conocimiento INTEGER NOT NULL);
CREATE TABLE semi_secciones (id_seccion INTEGER PRIMARY KEY, parent INTEGER, seccion TEXT, contenido_html TEXT, id_contenido INTEGER NOT NULL, orden INTEGER NOT NULL, target_blank INTEGER NOT NULL DEFAULT 0, is_zoomable INTEGER NOT NULL DEFAULT 0);
CREATE TABLE semi_bibliografia (id_bibliografia INTEGER PRIMARY KEY, anchor TEXT, contenido_id INTEGER NOT NULL, url TEXT, orden INTEGER NOT NULL);
CREATE TABLE semi_media (id_media INTEGER PRIMARY KEY, media TEXT NOT NULL, content_type TEXT NOT NULL, contenido_id INTEGER);
CREATE TABLE semi_abreviaturas (id_abreviatura INTEGER PRIMARY KEY, abreviatura TEXT NOT NULL, desarrollo TEXT NOT NULL);
CREATE TABLE semi_contenido_has_abreviaturas (contenido_id_contenido INTEGER NOT NULL, abreviaturas_id_abreviatura INTEGER NOT NULL);

-- Content types: 1 patología, 2 diagnóstico, 3 herramienta, 4 algoritmo, 5 tabla, 6 imagen.
-- Tools: fendaLorID is the HERRAMIENTA id (169 IndiceMasaCorporal, 181 Apgar), whose pages are the assets fendaLorHTML/<tool><section>.html.
INSERT INTO semi_contenido VALUES (1, 'Insuficiencia cardiaca', NULL, 'Insuficiencia cardiaca');
INSERT INTO semi_contenido VALUES (2, 'Neumonía adquirida en la comunidad', NULL, 'Neumonia adquirida en la comunidad');
INSERT INTO semi_contenido VALUES (3, 'Dolor torácico', NULL, 'Dolor toracico');
INSERT INTO semi_contenido VALUES (4, 'Fiebre sin foco', NULL, 'Fiebre sin foco');
INSERT INTO semi_contenido VALUES (5, 'Índice de masa corporal', 169, 'Indice de masa corporal');
INSERT INTO semi_contenido VALUES (6, 'Test de Apgar', 181, 'Test de Apgar');
INSERT INTO semi_contenido VALUES (7, 'Insuficiencia cardiaca aguda: manejo inicial', NULL, 'Insuficiencia cardiaca aguda: manejo inicial');
INSERT INTO semi_contenido VALUES (8, 'Clases funcionales NYHA', NULL, 'Clases funcionales NYHA');
INSERT INTO semi_contenido VALUES (9, 'Radiografía de tórax: consolidación', NULL, 'Radiografia de torax: consolidacion');

INSERT INTO semi_contenido_has_tipos_contenidos VALUES (1, 1), (2, 1), (3, 2), (4, 2), (5, 3), (6, 3), (7, 4), (8, 5), (9, 6);

INSERT INTO semi_areas_conocimiento VALUES (1, 'Cardiología'), (2, 'Enfermedades infecciosas'), (3, 'Nutrición y metabolismo'), (4, 'Pediatría');
INSERT INTO semi_contenido_has_areas_conocimiento VALUES (1, 1), (2, 2), (3, 1), (4, 2), (5, 3), (6, 4), (7, 1), (8, 1), (9, 2);

INSERT INTO semi_etiquetas VALUES (1, 'disnea'), (2, 'edema'), (3, 'tos'), (4, 'fiebre'), (5, 'angina'), (6, 'obesidad'), (7, 'recien nacido'), (8, 'ecocardiograma');
INSERT INTO semi_contenido_has_etiquetas VALUES (1, 1), (1, 2), (1, 8), (2, 3), (2, 4), (3, 5), (4, 4), (5, 6), (6, 7), (7, 1);

INSERT INTO semi_abreviaturas VALUES (1, 'IC', 'Insuficiencia cardiaca'), (2, 'NYHA', 'New York Heart Association'), (3, 'BNP', 'Péptido natriurético tipo B'), (4, 'NAC', 'Neumonía adquirida en la comunidad'), (5, 'ECG', 'Electrocardiograma'), (6, 'FEVI', 'Fracción de eyección del ventrículo izquierdo');
INSERT INTO semi_contenido_has_abreviaturas VALUES (1, 1), (1, 2), (1, 3), (1, 6), (2, 4), (3, 5), (7, 1), (8, 2);

-- Topic 1: sections nested three levels, two opened on their own screen (target_blank: one with subsections, one
-- with links of every kind) and a zoomable one.
INSERT INTO semi_secciones VALUES (100, NULL, 'Autores', '<p><b>Autores:</b> Dra. Elena Ruiz Prado, Dr. Tomás Vidal Soler.</p><p>Servicio de Medicina Interna.</p>', 1, 0, 0, 0);
INSERT INTO semi_secciones VALUES (101, NULL, 'Definición', '<p>La <b>IC</b> es un síndrome en el que el corazón no aporta el gasto que el organismo necesita, o solo lo consigue con presiones de llenado elevadas.</p><p>Ver la tabla <a href="fendaLorSEMI://tabla/8">Clases funcionales NYHA</a> y los <a href="fendaLorSEMI://seccion/105">péptidos natriuréticos</a>.</p>', 1, 1, 0, 0);
INSERT INTO semi_secciones VALUES (102, NULL, 'Diagnóstico', '<p>El diagnóstico une síntomas, signos y pruebas que muestran una alteración cardiaca.</p>', 1, 2, 1, 0);
INSERT INTO semi_secciones VALUES (103, 102, 'Clínica', '<p>Disnea de esfuerzo, ortopnea, edemas en miembros inferiores y cansancio.</p><p>Ante dolor torácico asociado, revisar el <a href="fendaLorSEMI://Patologia/3">diagnóstico diferencial del dolor torácico</a>.</p>', 1, 1, 0, 0);
INSERT INTO semi_secciones VALUES (104, 102, 'Pruebas complementarias', '<p>ECG, radiografía de tórax, analítica con función renal y ecocardiograma.</p><p>Ver el <a href="fendaLorSEMI://videostream?url=https://example.org/video/ecocardiograma.mp4">vídeo del ecocardiograma</a>.</p>', 1, 2, 0, 0);
INSERT INTO semi_secciones VALUES (105, 104, 'Péptidos natriuréticos', '<p>Un <span data-fendalor-modaltarget="nota-bnp"><u>BNP</u></span> normal hace poco probable la IC.</p><div id="nota-bnp" class="oculto"><p>Los valores de referencia dependen de la edad y de la función renal.</p></div>', 1, 1, 0, 0);
INSERT INTO semi_secciones VALUES (106, NULL, 'Tratamiento', '<p>Diuréticos como la <a href="fendaLor://open?contentType=pa&contentId=12">furosemida</a> para la congestión y fármacos que mejoran el pronóstico según la FEVI.</p><p>Seguir el <a href="fendaLorSEMI://Algoritmo/7">algoritmo de manejo inicial</a>. Valorar el estado nutricional con el <a href="fendaLorSEMI://Herramienta/5">índice de masa corporal</a>.</p><p>Material adicional: <a href="fendaLorSEMI://proximo">próximamente</a>.</p>', 1, 3, 1, 0);
INSERT INTO semi_secciones VALUES (107, NULL, 'Clasificación', '<table border="1"><tr><th>Clase</th><th>Síntomas</th></tr><tr><td>I</td><td>Sin limitación de la actividad</td></tr><tr><td>II</td><td>Limitación ligera</td></tr><tr><td>III</td><td>Limitación marcada</td></tr><tr><td>IV</td><td>Síntomas en reposo</td></tr></table>', 1, 4, 0, 1);

-- Topic 2: an embedded image from semi_media and a link to the image content.
INSERT INTO semi_secciones VALUES (200, NULL, 'Autores', '<p><b>Autores:</b> Dr. Andrés Molina Gil.</p>', 2, 0, 0, 0);
INSERT INTO semi_secciones VALUES (201, NULL, 'Definición', '<p>Infección aguda del parénquima pulmonar adquirida fuera del hospital.</p>', 2, 1, 0, 0);
INSERT INTO semi_secciones VALUES (202, NULL, 'Diagnóstico', '<p>Fiebre, tos y un infiltrado nuevo en la radiografía.</p><p><img src="fendaLorSEMI://media/1" alt="consolidación"/></p><p>Ver la <a href="fendaLorSEMI://imagen/9">imagen completa</a>.</p>', 2, 2, 0, 0);
INSERT INTO semi_secciones VALUES (203, 202, 'Gravedad', '<p>Valorar la gravedad con escalas clínicas y decidir el lugar de tratamiento.</p>', 2, 1, 0, 0);
INSERT INTO semi_secciones VALUES (204, NULL, 'Tratamiento', '<p>Antibioterapia empírica según la gravedad y la epidemiología local.</p>', 2, 3, 0, 0);

-- Topics 3 and 4: differential diagnoses.
INSERT INTO semi_secciones VALUES (300, NULL, 'Autores', '<p><b>Autora:</b> Dra. Lucía Serrano Ortiz.</p>', 3, 0, 0, 0);
INSERT INTO semi_secciones VALUES (301, NULL, 'Causas', '<ul><li>Cardiacas: síndrome coronario, pericarditis.</li><li>Pulmonares: tromboembolismo, neumotórax.</li><li>Digestivas y osteomusculares.</li></ul>', 3, 1, 0, 0);
INSERT INTO semi_secciones VALUES (302, NULL, 'Enfoque inicial', '<p>ECG precoz y valoración de signos de alarma.</p>', 3, 2, 0, 0);
INSERT INTO semi_secciones VALUES (400, NULL, 'Autores', '<p><b>Autor:</b> Dr. Pablo Nieto Rey.</p>', 4, 0, 0, 0);
INSERT INTO semi_secciones VALUES (401, NULL, 'Causas', '<p>Infecciones, enfermedades inflamatorias y neoplasias.</p><p>Si hay tos y crepitantes, revisar la <a href="fendaLorSEMI://Patologia/2">neumonía</a>.</p>', 4, 1, 0, 0);

-- Tools: authors only (their pages are assets fendaLorHTML/<tool><section>.html).
INSERT INTO semi_secciones VALUES (500, NULL, 'Autores', '<p><b>Autora:</b> Dra. Marta Casas León.</p>', 5, 0, 0, 0);
INSERT INTO semi_secciones VALUES (600, NULL, 'Autores', '<p><b>Autor:</b> Dr. Tomás Vidal Soler.</p>', 6, 0, 0, 0);

-- Algorithm, table and image: the main section comes first, then the authors row.
INSERT INTO semi_secciones VALUES (700, NULL, 'Algoritmo', '<div class="algoritmo"><p class="paso">Paciente con disnea y congestión</p><p class="paso"><span data-fendalor-modaltarget="popup-gravedad"><u>Valorar la gravedad</u></span></p><p class="paso">Diurético intravenoso y oxigenoterapia si precisa</p><p class="paso">Clase funcional: <a href="fendaLorSEMI://tabla/8">NYHA</a></p><p class="paso">Revisar la <a href="fendaLorSEMI://Patologia/1">insuficiencia cardiaca</a></p><div id="popup-gravedad" class="oculto"><p>Signos de gravedad: hipotensión, hipoperfusión o insuficiencia respiratoria.</p></div></div>', 7, 1, 0, 1);
INSERT INTO semi_secciones VALUES (701, NULL, 'Autores', '<p><b>Autores:</b> Dra. Elena Ruiz Prado.</p>', 7, 0, 0, 0);
INSERT INTO semi_secciones VALUES (800, NULL, 'Clases funcionales NYHA', '<table border="1"><tr><th>Clase</th><th>Descripción</th></tr><tr><td>I</td><td>Actividad habitual sin síntomas</td></tr><tr><td>II</td><td>Síntomas con la actividad habitual</td></tr><tr><td>III</td><td>Síntomas con actividad menor de la habitual</td></tr><tr><td>IV</td><td>Síntomas en reposo</td></tr></table>', 8, 1, 0, 1);
INSERT INTO semi_secciones VALUES (900, NULL, 'Radiografía de tórax: consolidación', '<p><img src="fendaLorSEMI://media/1" alt="consolidación"/></p><p>Imagen de ejemplo (marcador de posición).</p>', 9, 1, 0, 1);

INSERT INTO semi_bibliografia VALUES (1, 'Ruiz Prado E. Manual breve de insuficiencia cardiaca. Madrid, 2021.', 1, 'https://example.org/biblio/ic-1', 1);
INSERT INTO semi_bibliografia VALUES (2, 'Vidal Soler T. Péptidos natriuréticos en la práctica clínica. Rev Med Int. 2020.', 1, 'https://example.org/biblio/ic-2.pdf', 2);
INSERT INTO semi_bibliografia VALUES (3, 'Molina Gil A. Neumonía en el adulto. Barcelona, 2022.', 2, 'https://example.org/biblio/nac-1', 1);

INSERT INTO semi_media VALUES (1, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'image/png', 2);
