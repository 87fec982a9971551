-- Stand-in for the backend's content database of the core library: the server builds db.db from this file.
-- Tables and columns are those the core data sources query (model/db).
-- Sample text: short placeholder text for trying the app, not medical advice.
PRAGMA user_version = 240001;

CREATE TABLE laboratorio (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, url TEXT);
CREATE TABLE formafarmaceutica (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE medicamento (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, comercial INTEGER, atc TEXT, laboratorio_id INTEGER, formafarmaceutica_id INTEGER, codigo_nacional TEXT, financiado INTEGER, industria TEXT, precio_iva_incluido REAL, precio_iva_no_incluido REAL, precio_laboratorio REAL, descripcion TEXT, tiene_alerta INTEGER DEFAULT 0, tiene_advertencia INTEGER DEFAULT 0, pais_origen TEXT, uso_hospitalario INTEGER DEFAULT 0, tiene_ficha INTEGER DEFAULT 1, tiene_formafarmaceutica INTEGER DEFAULT 1, filtro_embarazo INTEGER DEFAULT 0, filtro_lactancia INTEGER DEFAULT 0, filtro_insuficienciarenal INTEGER DEFAULT 0, filtro_insuficienciahepatica INTEGER DEFAULT 0, grupo_terapeutico TEXT, registro TEXT, ippa TEXT, causes INTEGER, imss INTEGER, url_ficha_tecnica TEXT, precio_menor INTEGER DEFAULT 0);
CREATE TABLE pa (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, filtro_embarazo INTEGER DEFAULT 0, filtro_lactancia INTEGER DEFAULT 0, filtro_insuficienciarenal INTEGER DEFAULT 0, filtro_insuficienciahepatica INTEGER DEFAULT 0, tiene_alerta INTEGER DEFAULT 0, tiene_advertencia INTEGER DEFAULT 0, pais_origen TEXT, id_pa INTEGER, codact INTEGER);
CREATE TABLE medicamento_has_principioactivo (medicamento_id INTEGER NOT NULL, principioactivo_id INTEGER NOT NULL, cantidad TEXT NOT NULL, unidad TEXT);
CREATE TABLE asociaciones (id_asociacion INTEGER PRIMARY KEY, nombre TEXT NOT NULL, filtro_embarazo INTEGER DEFAULT 0, filtro_lactancia INTEGER DEFAULT 0, filtro_insuficienciarenal INTEGER DEFAULT 0, filtro_insuficienciahepatica INTEGER DEFAULT 0);
CREATE TABLE asociaciones_pas (id_asociacion INTEGER NOT NULL, id_pa INTEGER NOT NULL);
CREATE TABLE iconos (id_icono INTEGER PRIMARY KEY, icono TEXT);
CREATE TABLE textos_iconos_medicamentos (id_texto_icono INTEGER PRIMARY KEY, texto TEXT);
CREATE TABLE textos_cabecera_iconos_medicamentos (id_texto_cabecera INTEGER PRIMARY KEY, texto_cabecera TEXT);
CREATE TABLE iconos_medicamentos (espeunic INTEGER NOT NULL, tipo INTEGER, url TEXT, orden INTEGER, id_icono INTEGER, id_texto_icono INTEGER, id_texto_cabecera INTEGER, icono TEXT, texto_icono TEXT, texto_cabecera TEXT);
CREATE TABLE comunidadautonoma (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE medicamento_has_agrupacionhomogenea_has_comunidadautonoma (medicamento_id INTEGER NOT NULL, comunidadautonoma_id INTEGER NOT NULL, medicamento_financiado INTEGER);
CREATE TABLE dosisped_pa (cod_act INTEGER NOT NULL);
CREATE TABLE indice_navegacion (indice_navegacion_id INTEGER PRIMARY KEY, tipo TEXT NOT NULL, nivel INTEGER NOT NULL, parent_id TEXT, id TEXT NOT NULL, nombre TEXT, lbl_id TEXT, is_final INTEGER DEFAULT 0, id_n1 TEXT, id_n2 TEXT, id_n3 TEXT, id_n4 TEXT);
CREATE TABLE indice_navegacion_has_pa (pa_id INTEGER NOT NULL, pa_nombre TEXT, tipo INTEGER NOT NULL, tipo_indice TEXT NOT NULL, nivel INTEGER NOT NULL, parent_id TEXT, id TEXT NOT NULL);
CREATE TABLE indice_navegacion_orden (id TEXT PRIMARY KEY, descripcion TEXT, orden INTEGER);
CREATE TABLE categoria_has_pa (categoria_id TEXT NOT NULL, principioactivo_id INTEGER NOT NULL);
CREATE TABLE patolo_epigrafe_medicamento (medicamento_id INTEGER NOT NULL, enfermedad TEXT, id_patologia TEXT, epigrafe_id INTEGER);
CREATE TABLE actividad_farmacologica (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE pa_has_actividad_farmacologica (id_pa INTEGER NOT NULL, id_actividad_farmacologica INTEGER NOT NULL);
CREATE TABLE especialidad (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE docalerts (id INTEGER PRIMARY KEY, titulo TEXT, autor TEXT, fecha TEXT, fuente TEXT, contenido TEXT, titulo_original TEXT, enlace_original TEXT, publicacion TEXT, openaccess TEXT, leido INTEGER DEFAULT 0, orden INTEGER, etiquetas TEXT, mostrar_boton INTEGER DEFAULT 0, imagen_miniatura TEXT, imagen_ficha TEXT, is_my_docalert INTEGER DEFAULT 0, created INTEGER, changed INTEGER, para_carrousel INTEGER DEFAULT 0);
CREATE TABLE especialidad_has_docalert (docalert_id INTEGER NOT NULL, especialidad_id INTEGER NOT NULL, UNIQUE (docalert_id, especialidad_id));
CREATE VIRTUAL TABLE buscador USING fts4 (id_vinculante, espeunic, codact, tipo, nombre_tipo, nombre_buscar, nombre_mostrar, keywords, mostrar_keywords, orden, is_sinonimo, url_app);
CREATE TABLE modulos (id_modulo INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE VIRTUAL TABLE buscador_modulos USING fts4 (id_vinculante, id_modulo, tipo, nombre_tipo, nombre_buscar, nombre_mostrar, keywords, orden);
CREATE TABLE configuracion (id_configuracion TEXT PRIMARY KEY, texto_contenido TEXT, epigrafe_contenido TEXT, orden INTEGER);
CREATE TABLE menus_android (rowid INTEGER PRIMARY KEY, title TEXT, image_name TEXT, accion TEXT, resignable INTEGER DEFAULT 0, identifier TEXT, screen TEXT, dispositivo TEXT, orden INTEGER, parent_id INTEGER);
CREATE TABLE interaccion (id INTEGER PRIMARY KEY, id_pa1 INTEGER NOT NULL, id_pa2 INTEGER NOT NULL, severidad INTEGER);
CREATE TABLE epigrafe (id INTEGER PRIMARY KEY, titulo TEXT NOT NULL, parent_id INTEGER NOT NULL DEFAULT 0, orden INTEGER, path TEXT);
CREATE TABLE epigrafe_medicamento (medicamento_id INTEGER NOT NULL, epigrafe_id INTEGER NOT NULL, texto TEXT, orden INTEGER);
CREATE TABLE epigrafe_pa (pa_id INTEGER NOT NULL, epigrafe_id INTEGER NOT NULL, texto TEXT, orden INTEGER);
CREATE TABLE iconos_ficha (nombre TEXT PRIMARY KEY, icono TEXT, icono_activo TEXT, texto TEXT);
CREATE TABLE excipiente (id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE medicamento_has_excipiente (medicamento_id INTEGER NOT NULL, excipiente_id INTEGER NOT NULL);

INSERT INTO laboratorio VALUES (1, 'Laboratorio Ejemplo Norte', 'https://example.org/lab-norte'), (2, 'Laboratorio Ejemplo Sur', 'https://example.org/lab-sur');
INSERT INTO formafarmaceutica VALUES (1, 'Comprimidos'), (2, 'Cápsulas duras');
INSERT INTO pa (id, nombre, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica, tiene_alerta, tiene_advertencia, pais_origen, id_pa, codact) VALUES
 (1, 'Paracetamol', 0, 0, 0, 1, 0, 1, 'ES', 1, 1),
 (2, 'Ibuprofeno', 1, 0, 1, 0, 0, 1, 'ES', 2, 2),
 (3, 'Enalapril', 1, 1, 1, 0, 1, 0, 'ES', 3, 3),
 (4, 'Hidroclorotiazida', 1, 0, 1, 0, 0, 0, 'ES', 4, 4);
INSERT INTO medicamento (id, nombre, comercial, atc, laboratorio_id, formafarmaceutica_id, codigo_nacional, financiado, industria, precio_iva_incluido, precio_iva_no_incluido, precio_laboratorio, descripcion, tiene_alerta, tiene_advertencia, pais_origen, uso_hospitalario, filtro_embarazo, filtro_lactancia, filtro_insuficienciarenal, filtro_insuficienciahepatica, grupo_terapeutico, registro, url_ficha_tecnica, precio_menor) VALUES
 (1, 'Analgesal 1 g comprimidos', 1, 'N02BE01', 1, 1, '700001', 1, 'Laboratorio Ejemplo Norte', 2.5, 2.4, 1.6, '20 comprimidos', 0, 1, 'ES', 0, 0, 0, 0, 1, 'N02BE', '60001', 'https://example.org/fichas/1', 0),
 (2, 'Paracetamol Ejemplo 1 g comprimidos EFG', 0, 'N02BE01', 2, 1, '700002', 1, 'Laboratorio Ejemplo Sur', 1.9, 1.83, 1.2, '40 comprimidos', 0, 1, 'ES', 0, 0, 0, 0, 1, 'N02BE', '60002', 'https://example.org/fichas/2', 1),
 (3, 'Inflamil 600 mg comprimidos', 1, 'M01AE01', 1, 1, '700003', 1, 'Laboratorio Ejemplo Norte', 3.1, 2.98, 2.0, '40 comprimidos', 0, 1, 'ES', 0, 1, 0, 1, 0, 'M01AE', '60003', 'https://example.org/fichas/3', 0),
 (4, 'Cardiopres 20 mg comprimidos', 1, 'C09AA02', 2, 1, '700004', 1, 'Laboratorio Ejemplo Sur', 4.2, 4.04, 2.8, '28 comprimidos', 1, 0, 'ES', 0, 1, 1, 1, 0, 'C09AA', '60004', 'https://example.org/fichas/4', 0),
 (5, 'Cardiopres Plus 20/12,5 mg comprimidos', 1, 'C09BA02', 2, 1, '700005', 1, 'Laboratorio Ejemplo Sur', 5.6, 5.38, 3.7, '28 comprimidos', 1, 0, 'ES', 0, 1, 2, 1, 0, 'C09BA', '60005', 'https://example.org/fichas/5', 0),
 (6, 'Enalapril Ejemplo 20 mg comprimidos EFG', 0, 'C09AA02', 1, 1, '700006', 1, 'Laboratorio Ejemplo Norte', 2.9, 2.79, 1.9, '28 comprimidos', 1, 0, 'ES', 0, 1, 1, 1, 0, 'C09AA', '60006', 'https://example.org/fichas/6', 1),
 (7, 'Ibuprofeno Ejemplo 400 mg cápsulas EFG', 0, 'M01AE01', 2, 2, '700007', 0, 'Laboratorio Ejemplo Sur', 2.2, 2.12, 1.4, '30 cápsulas', 0, 1, 'ES', 1, 1, 0, 1, 0, 'M01AE', '60007', 'https://example.org/fichas/7', 0),
 (8, 'Enalapril/Hidroclorotiazida Ejemplo 20/12,5 mg comprimidos EFG', 0, 'C09BA02', 1, 1, '700008', 1, 'Laboratorio Ejemplo Norte', 3.9, 3.75, 2.6, '28 comprimidos', 1, 0, 'ES', 0, 1, 2, 1, 0, 'C09BA', '60008', 'https://example.org/fichas/8', 0);
INSERT INTO medicamento_has_principioactivo VALUES (1, 1, '1', 'g'), (2, 1, '1', 'g'), (3, 2, '600', 'mg'), (4, 3, '20', 'mg'), (5, 3, '20', 'mg'), (5, 4, '12,5', 'mg'), (6, 3, '20', 'mg'), (7, 2, '400', 'mg'), (8, 3, '20', 'mg'), (8, 4, '12,5', 'mg');
INSERT INTO asociaciones VALUES (1, 'Enalapril + Hidroclorotiazida', 1, 1, 1, 0);
INSERT INTO asociaciones_pas VALUES (1, 3), (1, 4);
INSERT INTO iconos VALUES (1, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII='), (2, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=');
INSERT INTO textos_iconos_medicamentos VALUES (1, 'Conducción: puede reducir la capacidad de reacción'), (2, 'Medicamento financiado');
INSERT INTO textos_cabecera_iconos_medicamentos VALUES (1, 'Advertencias'), (2, 'Condiciones de dispensación');
INSERT INTO iconos_medicamentos VALUES (4, 1, 'https://example.org/iconos/conduccion', 1, 1, 1, 1, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'Conducción: puede reducir la capacidad de reacción', 'Advertencias'), (4, 2, '', 2, 2, 2, 2, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Medicamento financiado', 'Condiciones de dispensación'), (1, 2, '', 1, 2, 2, 2, 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Medicamento financiado', 'Condiciones de dispensación');
INSERT INTO comunidadautonoma VALUES (1, 'Andalucía'), (9, 'Cataluña'), (13, 'Madrid');
INSERT INTO medicamento_has_agrupacionhomogenea_has_comunidadautonoma VALUES (1, 13, 1), (2, 13, 1), (4, 13, 1), (6, 13, 1), (4, 9, 0);
INSERT INTO dosisped_pa VALUES (1), (2);

INSERT INTO indice_navegacion (tipo, nivel, parent_id, id, nombre, lbl_id, is_final, id_n1, id_n2, id_n3, id_n4) VALUES
 ('atc', 1, '0', 'C', 'Sistema cardiovascular', 'C', 0, 'C', NULL, NULL, NULL),
 ('atc', 2, 'C', 'C09', 'Agentes que actúan sobre el sistema renina-angiotensina', 'C09', 0, 'C', 'C09', NULL, NULL),
 ('atc', 3, 'C09', 'C09A', 'Inhibidores de la ECA, monofármacos', 'C09A', 0, 'C', 'C09', 'C09A', NULL),
 ('atc', 4, 'C09A', 'C09AA', 'Inhibidores de la ECA, monofármacos', 'C09AA', 1, 'C', 'C09', 'C09A', 'C09AA'),
 ('atc', 3, 'C09', 'C09B', 'Inhibidores de la ECA, combinaciones', 'C09B', 0, 'C', 'C09', 'C09B', NULL),
 ('atc', 4, 'C09B', 'C09BA', 'Inhibidores de la ECA y diuréticos', 'C09BA', 1, 'C', 'C09', 'C09B', 'C09BA'),
 ('atc', 1, '0', 'M', 'Sistema musculoesquelético', 'M', 0, 'M', NULL, NULL, NULL),
 ('atc', 2, 'M', 'M01', 'Antiinflamatorios y antirreumáticos', 'M01', 0, 'M', 'M01', NULL, NULL),
 ('atc', 3, 'M01', 'M01A', 'Antiinflamatorios no esteroideos', 'M01A', 0, 'M', 'M01', 'M01A', NULL),
 ('atc', 4, 'M01A', 'M01AE', 'Derivados del ácido propiónico', 'M01AE', 1, 'M', 'M01', 'M01A', 'M01AE'),
 ('atc', 1, '0', 'N', 'Sistema nervioso', 'N', 0, 'N', NULL, NULL, NULL),
 ('atc', 2, 'N', 'N02', 'Analgésicos', 'N02', 0, 'N', 'N02', NULL, NULL),
 ('atc', 3, 'N02', 'N02B', 'Otros analgésicos y antipiréticos', 'N02B', 0, 'N', 'N02', 'N02B', NULL),
 ('atc', 4, 'N02B', 'N02BE', 'Anilidas', 'N02BE', 1, 'N', 'N02', 'N02B', 'N02BE'),
 ('esp-af', 1, '0', 'AF1', 'Analgésicos y antiinflamatorios', 'AF1', 0, 'AF1', NULL, NULL, NULL),
 ('esp-af', 2, 'AF1', 'AF11', 'Analgésicos no opioides', 'AF11', 1, 'AF1', 'AF11', NULL, NULL),
 ('esp-af', 1, '0', 'AF2', 'Antihipertensivos', 'AF2', 0, 'AF2', NULL, NULL, NULL),
 ('esp-af', 2, 'AF2', 'AF21', 'Inhibidores de la ECA', 'AF21', 1, 'AF2', 'AF21', NULL, NULL),
 ('esp-pat', 1, '0', 'PT1', 'Enfermedades cardiovasculares', 'PT1', 0, 'PT1', NULL, NULL, NULL),
 ('esp-pat', 2, 'PT1', 'PT11', 'Hipertensión arterial', 'PT11', 1, 'PT1', 'PT11', NULL, NULL),
 ('esp-pat', 2, 'PT1', 'PT12', 'Insuficiencia cardiaca', 'PT12', 1, 'PT1', 'PT12', NULL, NULL),
 ('esp-pat', 1, '0', 'PT2', 'Dolor', 'PT2', 0, 'PT2', NULL, NULL, NULL),
 ('esp-pat', 2, 'PT2', 'PT21', 'Dolor leve a moderado', 'PT21', 1, 'PT2', 'PT21', NULL, NULL);
INSERT INTO indice_navegacion_has_pa VALUES
 (1, 'Paracetamol', 0, 'atc', 4, 'N02B', 'N02BE'), (2, 'Ibuprofeno', 0, 'atc', 4, 'M01A', 'M01AE'), (3, 'Enalapril', 0, 'atc', 4, 'C09A', 'C09AA'), (1, 'Enalapril + Hidroclorotiazida', 8, 'atc', 4, 'C09B', 'C09BA'),
 (1, 'Paracetamol', 0, 'esp-af', 2, 'AF1', 'AF11'), (2, 'Ibuprofeno', 0, 'esp-af', 2, 'AF1', 'AF11'), (3, 'Enalapril', 0, 'esp-af', 2, 'AF2', 'AF21'), (1, 'Enalapril + Hidroclorotiazida', 8, 'esp-af', 2, 'AF2', 'AF21'),
 (3, 'Enalapril', 0, 'esp-pat', 2, 'PT1', 'PT11'), (1, 'Enalapril + Hidroclorotiazida', 8, 'esp-pat', 2, 'PT1', 'PT11'), (1, 'Paracetamol', 0, 'esp-pat', 2, 'PT2', 'PT21'), (2, 'Ibuprofeno', 0, 'esp-pat', 2, 'PT2', 'PT21');
INSERT INTO indice_navegacion_orden VALUES ('atc', 'Clasificación ATC', 1), ('esp-af', 'Especialidades farmacológicas', 2), ('esp-pat', 'Especialidades por patología', 3), ('lab', 'Laboratorios', 4);
INSERT INTO categoria_has_pa VALUES ('AF11', 1), ('AF11', 2), ('AF21', 3), ('AF21', 4);
INSERT INTO patolo_epigrafe_medicamento VALUES (4, 'PT11', 'PT11', 3), (5, 'PT11', 'PT11', 3), (6, 'PT11', 'PT11', 3), (1, 'PT21', 'PT21', 3), (3, 'PT21', 'PT21', 3),
 (4, 'PT12', 'PT12', 3), (5, 'PT12', 'PT12', 3), (6, 'PT12', 'PT12', 3), (8, 'PT12', 'PT12', 3);
INSERT INTO actividad_farmacologica VALUES (1, 'Analgésico'), (2, 'Antiinflamatorio'), (3, 'Inhibidor de la ECA'), (4, 'Diurético tiazídico');
INSERT INTO pa_has_actividad_farmacologica VALUES (1, 1), (2, 1), (2, 2), (3, 3), (4, 4);

INSERT INTO especialidad VALUES (24292, 'Medicina Interna'), (24293, 'Cardiología'), (24294, 'Medicina de Familia');
INSERT INTO docalerts (id, titulo, autor, fecha, fuente, contenido, titulo_original, enlace_original, publicacion, openaccess, leido, orden, etiquetas, mostrar_boton, imagen_miniatura, imagen_ficha, is_my_docalert, created, changed) VALUES
 (9001, 'Control de la presión arterial en el anciano', 'Redacción', '1735689600', 'Revista de ejemplo', '<p>Resumen breve de un estudio ficticio sobre objetivos de presión arterial en mayores de 75 años.</p>', 'Blood pressure targets in older adults (sample)', 'https://example.org/docalerts/9001', 'Rev Ejemplo Med. 2025', '1', 0, 1, 'hipertension,anciano', 1, '', '', 1, 1735689600, 1735689600),
 (9002, 'Péptidos natriuréticos en urgencias', 'Redacción', '1736294400', 'Revista de ejemplo', '<p>Resumen breve de un trabajo ficticio sobre el uso del BNP ante la disnea aguda.</p>', 'Natriuretic peptides in the emergency room (sample)', 'https://example.org/docalerts/9002', 'Rev Ejemplo Cardiol. 2025', '0', 0, 2, 'insuficiencia cardiaca,bnp', 0, '', '', 1, 1736294400, 1736294400),
 (9003, 'Duración del tratamiento antibiótico en la neumonía', 'Redacción', '1736899200', 'Revista de ejemplo', '<p>Resumen breve de un ensayo ficticio que compara pautas cortas y largas.</p>', 'Antibiotic duration in pneumonia (sample)', 'https://example.org/docalerts/9003', 'Rev Ejemplo Infecc. 2025', '1', 0, 3, 'neumonia,antibioticos', 0, '', '', 0, 1736899200, 1736899200);
INSERT INTO especialidad_has_docalert VALUES (9001, 24292), (9001, 24294), (9002, 24293), (9002, 24292), (9003, 24292);
INSERT INTO modulos VALUES (1, 'semi');
INSERT INTO buscador_modulos VALUES (9002, 1, 9, 'docalerts', 'PEPTIDOS NATRIURETICOS EN URGENCIAS', 'Péptidos natriuréticos en urgencias', 'bnp', 7), (9003, 1, 9, 'docalerts', 'DURACION DEL TRATAMIENTO ANTIBIOTICO EN LA NEUMONIA', 'Duración del tratamiento antibiótico en la neumonía', 'neumonia', 7);

-- buscador.tipo: 0 principio activo, 1 medicamento, 2 patología, 4 herramientas, 8 combinación, 9 docalert.
INSERT INTO buscador VALUES
 (1, NULL, 1, 0, 'principio activo', 'PARACETAMOL', 'Paracetamol', 'analgesico antipiretico', 0, 1, 0, ''),
 (2, NULL, 2, 0, 'principio activo', 'IBUPROFENO', 'Ibuprofeno', 'aine', 1, 1, 0, ''),
 (3, NULL, 3, 0, 'principio activo', 'ENALAPRIL', 'Enalapril', 'ieca', 1, 1, 0, ''),
 (4, NULL, 4, 0, 'principio activo', 'HIDROCLOROTIAZIDA', 'Hidroclorotiazida', 'diuretico', 1, 1, 0, ''),
 (1, 1, 1, 1, 'medicamento', 'ANALGESAL 1 G COMPRIMIDOS', 'Analgesal 1 g comprimidos', '', 0, 2, 0, ''),
 (2, 2, 1, 1, 'medicamento', 'PARACETAMOL EJEMPLO 1 G COMPRIMIDOS EFG', 'Paracetamol Ejemplo 1 g comprimidos EFG', '', 0, 2, 0, ''),
 (3, 3, 2, 1, 'medicamento', 'INFLAMIL 600 MG COMPRIMIDOS', 'Inflamil 600 mg comprimidos', '', 0, 2, 0, ''),
 (4, 4, 3, 1, 'medicamento', 'CARDIOPRES 20 MG COMPRIMIDOS', 'Cardiopres 20 mg comprimidos', '', 0, 2, 0, ''),
 (5, 5, 3, 1, 'medicamento', 'CARDIOPRES PLUS 20/12,5 MG COMPRIMIDOS', 'Cardiopres Plus 20/12,5 mg comprimidos', '', 0, 2, 0, ''),
 (6, 6, 3, 1, 'medicamento', 'ENALAPRIL EJEMPLO 20 MG COMPRIMIDOS EFG', 'Enalapril Ejemplo 20 mg comprimidos EFG', '', 0, 2, 0, ''),
 (7, 7, 2, 1, 'medicamento', 'IBUPROFENO EJEMPLO 400 MG CAPSULAS EFG', 'Ibuprofeno Ejemplo 400 mg cápsulas EFG', '', 0, 2, 0, ''),
 (8, 8, 3, 1, 'medicamento', 'ENALAPRIL/HIDROCLOROTIAZIDA EJEMPLO 20/12,5 MG COMPRIMIDOS EFG', 'Enalapril/Hidroclorotiazida Ejemplo 20/12,5 mg comprimidos EFG', '', 0, 2, 0, ''),
 (1, NULL, NULL, 8, 'combinacion', 'ENALAPRIL HIDROCLOROTIAZIDA', 'Enalapril + Hidroclorotiazida', '', 0, 3, 0, ''),
 (1, NULL, NULL, 2, 'patologia', 'HIPERTENSION ARTERIAL', 'Hipertensión arterial', 'tension alta', 1, 4, 0, ''),
 (169, NULL, NULL, 4, 'herramientas', 'INDICE DE MASA CORPORAL', 'Índice de masa corporal', 'imc peso talla', 1, 5, 0, 'fendaLor://herramienta/169'),
 (171, NULL, NULL, 4, 'herramientas', 'CHA2DS2-VASC', 'CHA2DS2-VASc', 'fibrilacion auricular ictus', 1, 5, 0, 'fendaLor://herramienta/171'),
 (9001, NULL, NULL, 9, 'docalert', 'CONTROL DE LA PRESION ARTERIAL EN EL ANCIANO', 'Control de la presión arterial en el anciano', 'hipertension,anciano', 0, 7, 0, ''),
 (9002, NULL, NULL, 9, 'docalert', 'PEPTIDOS NATRIURETICOS EN URGENCIAS', 'Péptidos natriuréticos en urgencias', 'insuficiencia cardiaca,bnp', 0, 7, 0, ''),
 (9003, NULL, NULL, 9, 'docalert', 'DURACION DEL TRATAMIENTO ANTIBIOTICO EN LA NEUMONIA', 'Duración del tratamiento antibiótico en la neumonía', 'neumonia,antibioticos', 0, 7, 0, '');

INSERT INTO configuracion VALUES
 ('quienes_somos', '<p>Aplicación de consulta médica de ejemplo. Texto de muestra.</p>', 'Quiénes somos', 1),
 ('politica_contenidos', '<p>Los contenidos de esta versión son textos de muestra.</p>', 'Política de contenidos', 2),
 ('politica_privacidad', '<p>Texto de muestra de la política de privacidad.</p>', 'Política de privacidad', 3),
 ('termino_servicio', '<p>Texto de muestra de los términos del servicio.</p>', 'Términos del servicio', 4);

INSERT INTO menus_android VALUES
 (1, 'Favoritos', 'ic_favoritos', 'fendaLor://favoritos', 0, 'favoritos', 'OTROS_ACCESOS', 'SMARTPHONE', 1, NULL),
 (2, 'Notas', 'ic_notas', 'fendaLor://notas', 0, 'notas', 'OTROS_ACCESOS', 'SMARTPHONE', 2, NULL),
 (3, 'Centros de conocimiento', 'ic_centros', 'https://example.org/centros', 0, 'knowledge_centers', 'OTROS_ACCESOS', 'SMARTPHONE', 3, NULL),
 (4, 'Acceso destacado', 'ic_destacado', 'slot_resignado', 0, 'slot_resignado', 'OTROS_ACCESOS', 'SMARTPHONE', 4, NULL),
 (5, 'Guía SEMI', 'ic_semi', 'fendaLorSEMI://', 1, 'semi', 'HOME', 'SMARTPHONE', 1, NULL),
 (6, 'Inicio', 'ic_inicio', 'fendaLor://home', 0, 'home', 'MENULATERAL', 'SMARTPHONE', 1, NULL),
 (7, 'Herramientas', 'ic_herramientas', 'fendaLor://herramientas', 0, 'herramientas', 'MENULATERAL', 'SMARTPHONE', 2, NULL),
 (8, 'Índice de masa corporal', NULL, 'fendaLor://herramienta/169', 0, 'imc', 'MENULATERAL', 'SMARTPHONE', 1, 7);

-- interaccion: each pair once; severidad 1 leve, 2 moderada, 3 grave.
INSERT INTO interaccion VALUES (1, 2, 3, 2), (2, 2, 4, 1);
-- epigrafe: 500 alertas, 4 posología (107 insuficiencia renal, 108 insuficiencia hepática), 6 interacciones,
-- 8 consejos al paciente, 501 presentaciones.
INSERT INTO epigrafe VALUES (500, 'Alertas y advertencias', 0, 0, '/Alertas'), (1, 'Indicaciones', 0, 1, '/Indicaciones'),
 (2, 'Contraindicaciones', 0, 2, '/Contraindicaciones'), (4, 'Posología', 0, 3, '/Posologia'), (41, 'Adultos', 4, 1, '/Posologia/Adultos'),
 (107, 'Insuficiencia renal', 4, 2, '/Posologia/IR'), (108, 'Insuficiencia hepática', 4, 3, '/Posologia/IH'),
 (6, 'Interacciones', 0, 4, '/Interacciones'), (8, 'Consejos al paciente', 0, 5, '/Consejos'), (501, 'Presentaciones y precios', 0, 6, '/Presentaciones');
INSERT INTO epigrafe_medicamento VALUES (1, 1, 'Dolor leve a moderado y fiebre.', 1), (1, 4, 'Texto de muestra: dosis según ficha técnica.', 1),
 (1, 41, 'Texto de muestra: 1 comprimido cada 8 horas.', 1), (1, 108, 'Texto de muestra: reducir la dosis.', 1), (1, 8, 'Tomar con un vaso de agua.', 1),
 (1, 501, 'Envase de 20 comprimidos.', 1),
 (4, 500, 'Texto de muestra: vigilar la función renal.', 1), (4, 1, 'Hipertensión arterial.', 1), (4, 2, 'Antecedente de angioedema.', 1),
 (4, 4, 'Texto de muestra: dosis según ficha técnica.', 1), (4, 107, 'Texto de muestra: empezar con la mitad de la dosis.', 1),
 (4, 6, 'Texto de muestra: evitar los AINE.', 1), (4, 8, 'Levantarse despacio al inicio del tratamiento.', 1), (4, 501, 'Envase de 28 comprimidos.', 1);
INSERT INTO epigrafe_pa VALUES (1, 1, 'Dolor leve a moderado y fiebre.', 1), (1, 4, 'Texto de muestra: dosis según ficha técnica.', 1),
 (1, 41, 'Texto de muestra: 500 mg a 1 g cada 6 a 8 horas.', 1), (1, 108, 'Texto de muestra: no pasar de 2 g al día.', 1),
 (3, 1, 'Hipertensión arterial e insuficiencia cardiaca.', 1), (3, 4, 'Texto de muestra: dosis según ficha técnica.', 1),
 (3, 107, 'Texto de muestra: ajustar al filtrado glomerular.', 1), (3, 8, 'Vigilar la tos seca.', 1);
INSERT INTO iconos_ficha VALUES ('interacciones', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Interacciones'), ('consejos_paciente', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Consejos'),
 ('notas', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Notas'), ('dosis', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Dosis pediátricas'), ('laboratorio', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mM4YWNDFcQwatCoQaMGjRpEGQIAFsjgELOnV+MAAAAASUVORK5CYII=', 'iVBORw0KGgoAAAANSUhEUgAAABgAAAAQCAIAAACDRijCAAAAGklEQVR42mPQiFpAFcQwatCoQaMGjRpEGQIA4qGzEArLDtgAAAAASUVORK5CYII=', 'Laboratorio');
INSERT INTO excipiente VALUES (1, 'Lactosa'), (2, 'Almidón de maíz');
INSERT INTO medicamento_has_excipiente VALUES (1, 2), (4, 1), (5, 1), (6, 1);
